/*
 * Stand-in for the device's external storage documents provider (authority
 * com.android.externalstorage.documents), for runs under Robolectric. It serves the document tree
 * of the primary storage and of every removable volume among the app's external files dirs (the
 * volume root is the part of the path before "/Android", its name is the volume name), with
 * document ids "<VOLUME>:<relative path>", and finds, deletes and renames the real files, so that
 * DocumentFile.fromTreeUri, findFile, delete and renameTo act on disk. A run registers it with the
 * ProviderInfo that a device declares for it (exported, grantUriPermissions, MANAGE_DOCUMENTS).
 */
package standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExternalStorageDocumentsStandIn extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_TITLE, Root.COLUMN_FLAGS};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    // The volumes by name, read on every call so that a volume the run marks later is seen.
    private Map<String, File> volumes() {
        Map<String, File> volumes = new LinkedHashMap<>();
        volumes.put("primary", Environment.getExternalStorageDirectory());
        for (File dir : getContext().getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                File root = new File(dir.getPath().split("/Android")[0]);
                volumes.put(root.getName(), root);
            }
        }
        return volumes;
    }

    private File fileFor(String documentId) throws FileNotFoundException {
        int colon = documentId.indexOf(':');
        File root = colon < 0 ? null : volumes().get(documentId.substring(0, colon));
        if (root == null) {
            throw new FileNotFoundException("No volume for " + documentId);
        }
        String path = documentId.substring(colon + 1);
        File file = path.isEmpty() ? root : new File(root, path);
        if (!file.exists()) {
            throw new FileNotFoundException("No document " + documentId);
        }
        return file;
    }

    // A child's id is its parent's id, a "/" unless the parent is a volume root, and its name.
    private static String childId(String parentId, String name) {
        return parentId.endsWith(":") ? parentId + name : parentId + "/" + name;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        // Folders lack FLAG_DIR_SUPPORTS_CREATE and createDocument is not overridden, so creating
        // a file throws UnsupportedOperationException here; the device's provider creates it.
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
        String mimeType = Document.MIME_TYPE_DIR;
        if (!file.isDirectory()) {
            flags |= Document.FLAG_SUPPORTS_WRITE;
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType)
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        for (String volume : volumes().keySet()) {
            cursor.newRow().add(Root.COLUMN_ROOT_ID, volume)
                    .add(Root.COLUMN_DOCUMENT_ID, volume + ":")
                    .add(Root.COLUMN_TITLE, volume)
                    .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD);
        }
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(cursor, documentId, fileFor(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = fileFor(parentDocumentId).listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                addRow(cursor, childId(parentDocumentId, child.getName()), child);
            }
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(childId(parentDocumentId, ""));
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!deleteRecursive(fileFor(documentId))) {
            throw new IllegalStateException("Failed to delete " + documentId);
        }
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = fileFor(documentId);
        File target = new File(file.getParentFile(), displayName);
        if (target.exists() || !file.renameTo(target)) {
            throw new IllegalStateException("Failed to rename " + documentId + " to " + displayName);
        }
        int cut = Math.max(documentId.lastIndexOf('/'), documentId.indexOf(':'));
        return documentId.substring(0, cut + 1) + displayName;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
