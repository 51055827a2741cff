package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

public class MediaHelper {

    /**
     * True when a picked document tree is the root of a removable volume ("1234-5678:"), false
     * for the primary storage or a sub-folder.
     */
    public boolean isSdCardUri(Uri treeUri) {
        String id = DocumentsContract.getTreeDocumentId(treeUri);
        // A tree id is volume:path, so an id ending at the colon is a volume root.
        return id.endsWith(":") && !id.startsWith("primary");
    }
}
