/*
 * Lists files and folders and lets the user check book files that can be imported. The attached
 * layout manager decides between rows and grid cells: a GridLayoutManager picks the grid layout,
 * the large icons and width-based sizing. Each entry shows its name, modification date, and either
 * a readable size or a child count. Files with an accepted extension whose path is not among the
 * stored books get a checkbox, and checking one adds or removes the File in a caller-owned
 * MutableLiveData list. Files already stored show an imported marker instead. Tapping a folder
 * hands it to the onDirectoryClick callback.
 */
package com.prilania.base.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.EBook;
import com.prilania.base.ui.mime.book.BookImportActivity;
import com.wpfrbksst.htp.R;

import org.apache.commons.io.FilenameUtils;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FileAdapter extends BaseRecylerAdapter<File> {
    /**
     * Books already stored; their paths decide whether a file is checkable or shown as imported.
     */
    private final List<EBook> eBookList;
    /**
     * Step between size units in parseFileSize.
     */
    private int base = 1024;
    /**
     * Set on attach and read for the icon size, the item layout and the cell width; while it is
     * null, every one of these uses list mode.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Indexed by the power of 1024 that parseFileSize computes.
     */
    private String[] sizeUnit = {"B", "KB", "MB", "GB"};
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Context context;

    private final MutableLiveData<List<File>> selectedFileList;
    private final Consumer<File> onDirectoryClick;

    public FileAdapter(Context context, List<File> list, int itemLayoutId, MutableLiveData<List<File>> selectedFileList, Consumer<File> onDirectoryClick, List<EBook> eBookList) {
        super(context, list, itemLayoutId);
        this.context = context;
        this.selectedFileList = selectedFileList;
        this.onDirectoryClick = onDirectoryClick;
        this.eBookList = eBookList;
    }

    private Boolean assertChecked(File file) {
        return selectedFileList != null && selectedFileList.getValue() != null && selectedFileList.getValue().contains(file);
    }

    /**
     * Folders, txt files and other files each get a large icon in grid mode and a small one in
     * list mode, while epub uses a single icon in both.
     */
    private void setFileCover(File item, ImageView ivFileCover) {
        if (item.isDirectory()) {
            if (layoutManager instanceof GridLayoutManager) {
                ivFileCover.setImageResource(R.mipmap.aa_bj_wd_big);
            } else {
                ivFileCover.setImageResource(R.mipmap.aa_bj_wd);
            }
        } else {
            // Lowercased so an upper-case TXT still matches the txt case.
            String ext = FilenameUtils.getExtension(item.getPath()).toLowerCase();
            switch (ext) {
                case "txt":
                    if (layoutManager instanceof GridLayoutManager) {
                        ivFileCover.setImageResource(R.mipmap.aa_bj_txt_big);
                    } else {
                        ivFileCover.setImageResource(R.mipmap.aa_bj_txt);
                    }
                    break;

                case "epub":
                    ivFileCover.setImageResource(R.mipmap.ic_epub);
                    break;

                default:
                    if (layoutManager instanceof GridLayoutManager) {
                        ivFileCover.setImageResource(R.mipmap.aa_bj_wz_big);
                    } else {
                        ivFileCover.setImageResource(R.mipmap.aa_bj_wz);
                    }
            }
        }
    }

    /**
     * Checkable means a regular file whose extension is in BookImportActivity.fileExtensions and
     * whose exact path matches no stored book. The path list is rebuilt from eBookList on every
     * call, that is, on every bind; below API N it stays empty, so no file counts as imported.
     */
    public boolean assertFileCheckable(File file) {
        // Unlike setFileCover, this does not lowercase the extension, so matching against
        // fileExtensions is case-sensitive.
        String ext = FilenameUtils.getExtension(file.getName());

        List<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paths = eBookList.stream().map(it -> it.originFilePath).collect(Collectors.toList());
        }

        return (file.isFile() && Arrays.asList(BookImportActivity.fileExtensions).contains(ext) && !paths.contains(file.getPath()));
    }

    /**
     * Same test as assertFileCheckable except that the path must already be stored, so the two are
     * never both true for one file. Below API N the path list is empty, so nothing shows as
     * imported.
     */
    public boolean assertFileImported(File file) {
        String ext = FilenameUtils.getExtension(file.getName());

        List<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paths = eBookList.stream().map(it -> it.originFilePath).collect(Collectors.toList());
        }

        return (file.isFile() && Arrays.asList(BookImportActivity.fileExtensions).contains(ext) && paths.contains(file.getPath()));
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        File item = mDatas.get(position);

        ImageView ivFileCover = (ImageView) holder.getView(R.id.iv_cover);
        TextView tvSize = (TextView) holder.getView(R.id.tv_size);
        CheckBox checkbox = (CheckBox) holder.getView(R.id.checkbox);
        TextView tvImported = (TextView) holder.getView(R.id.tv_imported);

        setFileCover(item, ivFileCover);

        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_modify_date, DateFormat.format("yyyy.MM.dd", item.lastModified()).toString());
        // listFiles() returns null for directories that cannot be read
        File[] children = item.listFiles();
        // Files show their byte size via parseFileSize. Folders show the number of entries
        // listFiles returned, hidden ones included.
        tvSize.setText(item.isFile() ? parseFileSize(item.length()) : String.format("%d项", children == null ? 0 : children.length));

        // The checked state is reloaded from the selection on each bind, so recycled holders show
        // the right mark.
        checkbox.setVisibility(assertFileCheckable(item) ? View.VISIBLE : View.GONE);
        checkbox.setChecked(assertChecked(item));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed keeps programmatic setChecked calls out. Here the new checked state
                // decides whether the file is added or removed.
                if (buttonView.isPressed()) {
                    List<File> fileList = selectedFileList.getValue();

                    if (isChecked) {
                        fileList.add(item);
                    } else {
                        fileList.remove(item);
                    }

                    // Setting the same list again notifies the observers.
                    selectedFileList.setValue(fileList);
                }
            }
        });

        tvImported.setVisibility(assertFileImported(item) ? View.VISIBLE : View.GONE);

        // Only folders react to a tap; tapping a file row does nothing here.
        holder.getHolderView().setOnClickListener(v -> {
            if (item.isDirectory()) {
                try {
                    onDirectoryClick.accept(item);
                } catch (Throwable e) {
                    // RxJava's Consumer.accept declares Throwable, so a failure in the callback is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
    }

    public String parseFileSize(Long size) {
        // Zero is handled first because Math.log(0) is negative infinity, which casts to
        // Integer.MIN_VALUE and cannot index sizeUnit.
        if (size == 0) return "0B";

        // The index is the floor of log base 1024 of the size. For 1536, the ratio is about 1.06,
        // so index is 1 and 1536/1024 gives "1.50KB". For 1023, index is 0, giving "1023.00B".
        int index = (int) (Math.log(size) / Math.log(base));
        double v = ((double) size) / Math.pow(base, index);
        return decimalFormat.format(v) + sizeUnit[index];
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecylerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            View view = holder.getHolderView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Grid cells take the width minus 150 px split across spans; for example, 1080 px over
            // 4 spans gives 232 px. Only the width is set, and the height comes from the layout.
            int w = (manager.getWidth() - 150) / manager.getSpanCount();
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public MyRecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout follows the layout manager captured at attach time; viewType is not
        // used.
        int layout = R.layout.item_file_linear;
        if (layoutManager instanceof GridLayoutManager) {
            layout = R.layout.item_file_vertical;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyRecylerViewHolder(view);
    }
}
