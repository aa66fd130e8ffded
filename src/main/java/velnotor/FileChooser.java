/*
 * Builds a JFileChooser that holds one filter per extension and description pair and preselects
 * the first of them. It also reports the extension of the active filter, so callers can append it
 * to a name typed without one.
 */
package velnotor;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A JFileChooser with one file filter per extension and description pair
 */
class FileChooser extends JFileChooser {

    FileChooser(String[] extensions, String[] descriptions, String approveButtonText) {
        // descriptions needs at least as many entries as extensions.
        for (int i = 0; i < extensions.length; i++) {
            addChoosableFileFilter(new ExtensionFilter(extensions[i], descriptions[i]));
        }
        if (extensions.length > 0) {
            // Index 0 is the chooser's accept-all filter, which is added before these, so index 1
            // is the first extension filter.
            setFileFilter(getChoosableFileFilters()[1]);
        }
        setApproveButtonText(approveButtonText);
    }

    // Extension of the selected filter
    public String getCurrentExtension() {
        if (getFileFilter() instanceof ExtensionFilter) {
            return ((ExtensionFilter) getFileFilter()).extension;
        }
        // This is empty when the accept-all filter is active.
        return "";
    }

    private static class ExtensionFilter extends FileFilter {
        private final String extension;
        private final String description;

        ExtensionFilter(String extension, String description) {
            this.extension = extension;
            this.description = description;
        }

        public boolean accept(File file) {
            // The match ignores case, and directories stay visible so the user can still move
            // through folders.
            return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
        }

        public String getDescription() {
            // For example, "Register Settings Files" and txt give "Register Settings Files
            // (*.txt)".
            return description + " (*." + extension + ")";
        }
    }
}
