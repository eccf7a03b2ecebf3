/*
 * Lets the user find txt and epub files on device storage, then add them to the bookshelf database
 * or delete them. It has two tabs: one scans for matching files, the other browses folders from
 * the external storage root. State lives in LiveData fields. Setting curDirectory relists a
 * folder, changing sortConditionIndex re-sorts, swapping layoutManager toggles list and grid, and
 * changing selectedFileList redraws the footer counters. Each listing path replaces the shared
 * fileList, sorts it on API N and above, and passes it to the adapter through addAllAndClear.
 */
package com.prilania.base.ui.mime.book;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.viterbi.basecore.CoreManager;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.util.ToastUtil;
import com.prilania.base.dao.DatabaseManager;
import com.prilania.base.dao.EBookDao;
import com.prilania.base.databinding.ActivityBookImportBinding;
import com.prilania.base.entitys.EBook;
import com.prilania.base.ui.adapter.FileAdapter;
import com.prilania.base.widget.view.LinearDecoration;
import com.wpfrbksst.htp.R;

import io.reactivex.rxjava3.functions.Consumer;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class BookImportActivity extends BaseActivity<ActivityBookImportBinding, BasePresenter>
        implements TabLayout.OnTabSelectedListener, BaseRecylerAdapter.OnItemClickListener {

    /**
     * Tab position 0 runs the file scan and position 1 opens the folder browser, as
     * handleTabSelect dispatches them.
     */
    private String[] tabLabels = {"智能导书", "本地目录"};
    /**
     * Index into sortConditionLabels; starting at 1 means lists first appear newest-modified
     * first.
     */
    private MutableLiveData<Integer> sortConditionIndex = new MutableLiveData<>(1);
    /**
     * Holds either linearLayoutManager or gridLayoutManager; its observer installs the value and
     * re-attaches the adapter.
     */
    private MutableLiveData<RecyclerView.LayoutManager> layoutManager = new MutableLiveData<>();

    private int inactiveColor, activeColor;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * The same LiveData is handed to FileAdapter. Resets replace the list instead of clearing it,
     * so every observer, including the footer update, fires.
     */
    private MutableLiveData<List<File>> selectedFileList = new MutableLiveData<>(new ArrayList<>()); // 当前页面选中的文件列表

    /**
     * Replaced by each listing. onItemClick indexes it by adapter position, so it must stay in the
     * order the adapter shows.
     */
    private List<File> fileList = new ArrayList<>();
    private FileAdapter fileAdapter;
    private String[] sortConditionLabels = {"名称", "时间", "类型", "大小"};
    /**
     * When curDirectory equals this, the back label is hidden, so browsing never climbs above it
     * through that label.
     */
    private File rootDirectory = Environment.getExternalStorageDirectory(); //根目录
    /**
     * Each setValue dispatches to the observer, even for the same folder, which clears the
     * selection and relists.
     */
    private MutableLiveData<File> curDirectory = new MutableLiveData<>(); // 标记当前遍历的目录

    private EBookDao eBookDao;
    /**
     * Passed to FileAdapter; handleAdd appends newly inserted books so the adapter's list stays in
     * step with the database.
     */
    private List<EBook> eBookList = new ArrayList<>(); //书架中的所有书

    /**
     * Extensions without dots, handed to FileScanner for the scan tab.
     */
    public static String[] fileExtensions = {"txt", "epub"};

    /**
     * 返回按钮
     */
    private void backToParentDirectory() {
        // The back label only shows below rootDirectory, so the current folder here has a parent.
        curDirectory.setValue(curDirectory.getValue().getParentFile());
    }

    /**
     * 选择排序条件
     *
     * @param view 参照view
     */
    private void chooseSortCondition(View view) {
        new XPopup.Builder(mContext)
                .atView(view)
                .asAttachList(sortConditionLabels, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Choosing the current criterion again skips setValue, so no redundant
                        // re-sort is triggered.
                        if (sortConditionIndex.getValue() != position) {
                            sortConditionIndex.setValue(position);
                        }
                    }
                })
                .show();
    }

    /**
     * 浏览目录
     */
    private void exploreDirectory() {
        // listFiles returns null when the folder cannot be read, and that case becomes an empty
        // list.
        File[] files = curDirectory.getValue().listFiles();
        // 使用可修改的列表，删除文件时需要从中移除
        fileList = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Shown in the order that the sort button names; below API N, in listing order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) sortFileList();
        else fileAdapter.addAllAndClear(fileList);
    }

    /**
     * 浏览电子书文件
     */
    private void exploreEBook() {
        curDirectory.setValue(rootDirectory);
    }

    /**
     * 处理加入书架
     */
    private void handleAdd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each selected file becomes an EBook built from its path. Below API N the whole
            // method does nothing, so no book is added.
            List<EBook> list = selectedFileList.getValue().stream()
                    .map(file -> new EBook(file.getPath()))
                    .collect(Collectors.toList());
            eBookDao.insert(list);

            ToastUtil.show("加入书架成功");
            // Resetting the selection updates the footer; notifyDataSetChanged then redraws rows
            // against the enlarged eBookList.
            selectedFileList.setValue(new ArrayList<>());
            eBookList.addAll(list);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理删除文件操作
     */
    private void handleDelete() {
        new XPopup.Builder(mContext)
                .asConfirm("", "确认删除吗？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                List<File> selectedFile = selectedFileList.getValue();
                                List<File> deletedFile = new ArrayList<>();

                                // 实际删除文件
                                for (File file : selectedFile) {
                                    // delete returns false on failure, so only files actually
                                    // removed are collected. For example, with 3 selected and 1
                                    // failing, the toast shows, 2 leave the list and the failed
                                    // file stays, unselected.
                                    if (file.delete()) deletedFile.add(file);
                                }
                                if (deletedFile.size() < selectedFile.size()) ToastUtil.show("删除失败");
                                // The selection is reset first, so the footer updates. The adapter
                                // then gets fileList without the deleted files.
                                selectedFileList.setValue(new ArrayList<>());
                                fileList.removeAll(deletedFile);
                                fileAdapter.addAllAndClear(fileList);
                            }
                        }).show();
    }

    /**
     * Every tab change starts with an empty selection, so counts never carry over between tabs.
     */
    private void handleTabSelect(TabLayout.Tab tab) {
        int index = tab.getPosition();
        selectedFileList.setValue(new ArrayList<>());

        if (index == 0) {
            // The scan list is flat, so the back label is hidden. Tab 1 leaves its visibility to
            // the curDirectory observer.
            binding.tvBack.setVisibility(View.GONE);
            scanEBook();
        } else if (index == 1) exploreEBook();
    }

    private void initData() {

        //面板类型
        for (String item : tabLabels) {
            TabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setText(item);
            binding.tabLayout.addTab(tab);
        }

        linearLayoutManager = new LinearLayoutManager(mContext);
        // Grid mode shows three columns.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setValue(linearLayoutManager);

        inactiveColor = ContextCompat.getColor(mContext, R.color.grey);
        activeColor = ContextCompat.getColor(mContext, R.color.blackSecondary);

        eBookDao = DatabaseManager.getInstance(mContext).getEBookDao();
        // Loaded before the adapter is built in initView, so the adapter receives this list.
        eBookList = eBookDao.getAll();
    }

    /**
     * 扫描所有电子书文件
     */
    private void scanEBook() {
        // The scanned list is assigned directly as fileList, then sorted or shown as-is depending
        // on API level.
        FileScanner.scan(this, fileExtensions, new Consumer<List<File>>() {
            @Override
            public void accept(List<File> files) throws Throwable {
                fileList = files;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) sortFileList();
                else fileAdapter.addAllAndClear(fileList);
            }
        });
    }

    /**
     * 对文件列表进行排序
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void sortFileList() {
        switch (sortConditionIndex.getValue()) {
            case 0: // 按名称排序
                // String ordering is case-sensitive, so "B.txt" sorts before "a.txt".
                fileList.sort(Comparator.comparing(File::getName));
                break;
            case 1: // 按时间排序
                // Arguments are swapped for newest first. With f1 modified at 100 and f2 at 200,
                // compare(200, 100) is positive, so f2 comes first.
                fileList.sort((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
                break;
            case 2: // 按类型排序
                // getExtension returns the part after the last dot, so epub files precede txt
                // files and extensionless entries such as folders (empty string) come first.
                fileList.sort(Comparator.comparing(file -> FilenameUtils.getExtension(file.getPath())));
                break;
            case 3: // 按文件大小排序
                // Ascending by length in bytes.
                fileList.sort(Comparator.comparing(File::length));
                break;
        }
        // Runs for every index; a value outside 0 to 3 leaves the order unchanged.
        fileAdapter.addAllAndClear(fileList);
    }

    /**
     * 切换全选状态
     */
    private void switchCheckAll() {
        // If every checkable file is selected, this clears the selection; otherwise it selects all
        // checkable files. Example: 5 files, 4 checkable, 2 selected, which becomes 4 selected.
        if (assertCheckAll()) {
            selectedFileList.setValue(new ArrayList<>());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<File> list = fileList.stream()
                        .filter(file -> fileAdapter.assertFileCheckable(file))
                        .collect(Collectors.toList());
                selectedFileList.setValue(list);
            }
        }
        // Redraws the rows so their check marks match the new selection.
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 切换布局
     */
    private void switchLayout() {
        if (layoutManager.getValue() instanceof GridLayoutManager) {
            layoutManager.setValue(linearLayoutManager);
        } else
            layoutManager.setValue(gridLayoutManager);
    }

    /**
     * 更新底导航内容
     */
    private void updateFooterState() {
        // The count switches each action between its enabled and disabled icon. At 0, the disabled
        // icons show and the grey label reads "加入书架(0)".
        int size = selectedFileList.getValue().size();
        binding.icAddDisable.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        binding.icAdd.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        binding.tvAdd.setTextColor(size > 0 ? activeColor : inactiveColor);
        binding.tvAdd.setText(String.format("加入书架(%d)", size));

        binding.icDeleteDisable.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        binding.icDelete.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        binding.tvDelete.setTextColor(size > 0 ? activeColor : inactiveColor);
        binding.tvDelete.setText(String.format("删除(%d)", size));

        binding.checkAll.setChecked(assertCheckAll());
        binding.tvCheckAll.setTextColor(size > 0 ? activeColor : inactiveColor);
    }

    /**
     * Compares counts, not contents: true only when at least one file is checkable and the
     * selection size equals the number of checkable files. Below API N it is always false.
     */
    public boolean assertCheckAll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<File> filteredList = fileList.stream()
                    .filter(file -> fileAdapter.assertFileCheckable(file))
                    .collect(Collectors.toList());
            return (filteredList.size() != 0 && filteredList.size() == selectedFileList.getValue().size());
        }
        return false;
    }

    @Override
    public void bindEvent() {
        binding.icBack.setOnClickListener(v -> finish());
        binding.tabLayout.addOnTabSelectedListener(this);
        binding.tvBack.setOnClickListener(v -> backToParentDirectory());
        binding.tvSort.setOnClickListener(v -> chooseSortCondition(v));
        binding.ivLayout.setOnClickListener(v -> switchLayout());
        binding.icAdd.setOnClickListener(v -> handleAdd());
        binding.icDelete.setOnClickListener(v -> handleDelete());
        binding.checkAll.setOnClickListener(v -> switchCheckAll());

        // LiveData delivers the current value when the activity becomes active, so the sort label
        // gets its initial text from index 1.
        sortConditionIndex.observe(this, new Observer<Integer>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onChanged(Integer position) {
                binding.tvSort.setText(String.format("按%s排序",
                        sortConditionLabels[position]));
                // Skips sorting when nothing is listed; otherwise the re-sorted list is pushed to
                // the adapter.
                if (fileList != null && fileList.size() > 0) sortFileList();
            }
        });

        layoutManager.observe(this, new Observer<RecyclerView.LayoutManager>() {
            @Override
            public void onChanged(RecyclerView.LayoutManager value) {
                binding.recycler.setLayoutManager(value);
                // The adapter is set again after the layout manager is swapped.
                binding.recycler.setAdapter(fileAdapter);

                if (layoutManager.getValue() instanceof GridLayoutManager) {
                    binding.ivLayout.setImageResource(R.mipmap.aa_lb);
                } else
                    binding.ivLayout.setImageResource(R.mipmap.aa_bj_gg);
            }
        });
        selectedFileList.observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> value) {
                updateFooterState();
            }
        });
        curDirectory.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File value) {
                // The back label appears only below rootDirectory.
                binding.tvBack.setVisibility(value.equals(rootDirectory) ? View.GONE : View.VISIBLE);
                selectedFileList.setValue(new ArrayList<>());
                exploreDirectory();
            }
        });
    }

    @Override
    public void initView() {
        initData();
        binding.recycler.setLayoutManager(layoutManager.getValue());
        binding.recycler.addItemDecoration(new LinearDecoration(30));

        // The adapter shares fileList, selectedFileList and eBookList with this activity, and its
        // callback opens a folder by setting curDirectory.
        fileAdapter = new FileAdapter(mContext,
                fileList,
                R.layout.item_file_linear,
                selectedFileList,
                file -> curDirectory.setValue(file),
                eBookList);
        binding.recycler.setAdapter(fileAdapter);

        //初始选中tab
        binding.tabLayout.post(() -> binding.tabLayout.getTabAt(0).select());

        CoreManager.getInstance().attach(this);
    }

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_book_import);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        // Position maps into fileList. Only folders react here, opening them through curDirectory.
        File file = fileList.get(position);
        if (file.isDirectory()) {
            curDirectory.setValue(file);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        // Reselecting reloads only an empty list, so a tab that already has results is not
        // rescanned.
        if (fileList == null || fileList.size() == 0) {
            handleTabSelect(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        handleTabSelect(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
