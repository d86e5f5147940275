/* Stand-in for the IntelliJ Platform API: FileDocumentManager (not the platform's code). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps one document per file, loaded from the file's UTF-8 text; edits stay in memory. */
public class FileDocumentManager {

    private static final FileDocumentManager INSTANCE = new FileDocumentManager();

    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

    private FileDocumentManager() {
    }

    public static @NotNull FileDocumentManager getInstance() {
        return INSTANCE;
    }

    /** The file's document, or null for a folder or a file that cannot be read. */
    public @Nullable Document getDocument(@NotNull VirtualFile file) {
        if (file.isDirectory()) {
            return null;
        }
        Document document = documents.get(file);
        if (document == null) {
            try {
                String text = new String(Files.readAllBytes(file.toNioPath()), StandardCharsets.UTF_8);
                document = documents.computeIfAbsent(file, f -> new TextDocument(text));
            } catch (IOException e) {
                return null;
            }
        }
        return document;
    }

    private static final class TextDocument implements Document {

        private volatile String text;

        TextDocument(String text) {
            this.text = text;
        }

        @Override
        public @NotNull String getText() {
            return text;
        }

        @Override
        public void setText(@NotNull CharSequence text) {
            this.text = text.toString();
        }
    }
}
