/*
 * Single-entry file-based index that stores one GoFileProperties per Go file, keyed by file id.
 * The indexer builds the value from the file's PSI through GoFile.calcFileProperties. The
 * externalizer writes it as two UTF strings followed by two booleans. getFileProperties reads the
 * stored value back for one file in a project.
 */
package com.selradex.psi;

import com.selradex.GoFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.FileContentImpl;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.SingleEntryFileBasedIndexExtension;
import com.intellij.util.indexing.SingleEntryIndexer;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.IOUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFilePropertiesIndex extends SingleEntryFileBasedIndexExtension<GoFileProperties> {
  public static final ID<Integer, GoFileProperties> KEY = ID.create("go.file.properties");

  @Nullable
  public static GoFileProperties getFileProperties(@NotNull Project project, @Nullable VirtualFile file) {
    if (file == null) return null;
    // A Ref is used because the lambda can't assign a local variable.
    final Ref<GoFileProperties> result = Ref.create(); 
    FileBasedIndex.getInstance().processValues(KEY, FileBasedIndex.getFileId(file), file, (file1, value) -> {
      result.set(value);
      // Returning false stops processing after the first value, since each file has at most one
      // entry.
      return false;
    }, GlobalSearchScope.fileScope(project, file));
    return result.get();
  }

  @NotNull
  @Override
  public ID<Integer, GoFileProperties> getName() {
    return KEY;
  }

  @NotNull
  @Override
  public SingleEntryIndexer<GoFileProperties> getIndexer() {
    return new SingleEntryIndexer<GoFileProperties>(false) {
      @Nullable
      @Override
      protected GoFileProperties computeValue(@NotNull FileContent inputData) {
        // Only FileContentImpl gives access to PSI. Other inputs, or PSI that is not a GoFile,
        // produce a null value for the file.
        return inputData instanceof FileContentImpl ?
               ObjectUtils.doIfCast(((FileContentImpl)inputData).getPsiFileForPsiDependentIndex(), GoFile.class, 
                        GoFile::calcFileProperties) :
               null;
      }
    };
  }

  @NotNull
  @Override
  public DataExternalizer<GoFileProperties> getValueExternalizer() {
    return new DataExternalizer<GoFileProperties>() {
      @Override
      public void save(@NotNull DataOutput out, GoFileProperties value) throws IOException {
        // Null strings are written as empty strings and turned back into null on read, so null and
        // "" are not told apart. The order of the writes must match the order in read.
        IOUtil.writeUTF(out, StringUtil.notNullize(value.packageName));
        IOUtil.writeUTF(out, StringUtil.notNullize(value.buildFlags));
        out.writeBoolean(value.hasCImport);
        out.writeBoolean(value.isGenerated);
      }

      @Override
      public GoFileProperties read(@NotNull DataInput in) throws IOException {
        // Java evaluates arguments left to right, so the fields are read in the same order save
        // wrote them.
        return new GoFileProperties(
          StringUtil.nullize(IOUtil.readUTF(in)), 
          StringUtil.nullize(IOUtil.readUTF(in)),
          in.readBoolean(), in.readBoolean()
        );
      }
    };
  }

  @Override
  public int getVersion() {
    // Must be raised whenever the stored format or computeValue changes, so that existing index
    // data is rebuilt.
    return 4;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // Only files of the Go file type are indexed.
    return file -> file.getFileType() == GoFileType.INSTANCE;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }
}
