/*
 * Shows the books of one stored group in a two-column grid and opens a tapped txt or epub file in
 * the reader. A menu switches to managing mode, renames the group or dissolves it; in managing
 * mode books can be selected, deleted or moved to another or a new group. Two LiveData values,
 * inManaging and selectedList, are shared with BookAdapter, and observers keep the selection,
 * footer and select-all checkbox in step with them. Book changes go through the DAOs and then
 * refreshData, which reloads the group's list and leaves managing mode. initView must run before
 * bindEvent, which uses the adapter it creates.
 */
package com.prilania.base.ui.mime.book;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.util.ToastUtil;
import com.prilania.base.dao.DatabaseManager;
import com.prilania.base.dao.EBookDao;
import com.prilania.base.dao.EBookGroupDao;
import com.prilania.base.databinding.ActivityBookGroupBinding;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.prilania.base.ui.adapter.BookAdapter;
import com.prilania.base.utils.EBookUtil;
import com.wpfrbksst.htp.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BookGroupActivity extends BaseActivity<ActivityBookGroupBinding, BasePresenter> implements BaseRecylerAdapter.OnItemClickListener {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    /**
     * Indices match the cases in showMenuPop: 0 enters managing mode, 1 renames the group, 2
     * dissolves it.
     */
    private String[] menuLabels = new String[]{"书籍管理", "修改组名", "解散分组"};
    /**
     * True while books are being selected; each change clears the selection through the observer
     * in bindEvent.
     */
    private MutableLiveData<Boolean> inManaging = new MutableLiveData<>(false);
    /**
     * Books picked in managing mode, passed to BookAdapter; this class replaces the list with a
     * new one rather than editing it.
     */
    private MutableLiveData<List<EBook>> selectedList = new MutableLiveData<>(new ArrayList<>());

    /**
     * Loaded from the group id extra; its eBookList is reloaded from the DAO after each book
     * change and is the list that item positions index.
     */
    private EBookGroup eBookGroup;
    private BookAdapter bookAdapter;

    //dao
    private EBookGroupDao groupDao;
    private EBookDao bookDao;

    private void addBookToGroup(Long groupId) {
        //给选中的书籍附上groupId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Streams need API 24, hence the version guard; map sets groupId on the selected
            // objects themselves, so the update writes those same instances.
            List<EBook> books = selectedList.getValue().stream().map(book -> {
                book.groupId = groupId;
                return book;
            }).collect(Collectors.toList());
            bookDao.update(books);
        }
        ToastUtil.show("添加成功");
        refreshData();
    }

    private void addGroup(String groupName) {
        EBookGroup eBookGroup = new EBookGroup(groupName);
        // insert returns the new row id, which becomes the groupId of the selected books.
        Long id = groupDao.insert(eBookGroup);
        addBookToGroup(id);
    }

    private boolean checkSelectedCount() {
        // Guards delete and move so that neither acts on an empty selection.
        if (selectedList.getValue().size() == 0) {
            ToastUtil.show("请选择小说");
            return false;
        }
        return true;
    }

    private void fillBookList() {
        // Replaces the list reference, so the adapter only sees the new rows once addAllAndClear
        // is called.
        eBookGroup.eBookList = bookDao.getByGroupId(eBookGroup.id);
    }

    private void handleDelete() {
        if (checkSelectedCount()) {
            List<EBook> books = selectedList.getValue();
            bookDao.delete(books);
            ToastUtil.show("删除成功");
            refreshData();
        }
    }

    private void initData() {
        // A missing extra yields id 0, and getById's result is used without a check, so callers
        // must pass the id of a stored group.
        long groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
        groupDao = DatabaseManager.getInstance(mContext).getEBookGroupDao();
        bookDao = DatabaseManager.getInstance(mContext).getEBookDao();
        eBookGroup = groupDao.getById(groupId);
        fillBookList();
    }

    private boolean isExistedGroup(String groupName) {
        // Matches a stored group by name, this group included.
        return groupDao.get(groupName) != null;
    }

    private void moveGroup() {
        if(checkSelectedCount()){
            // the current group is left out, so list positions match the options below
            List<EBookGroup> groups = groupDao.getAll().stream().filter(group -> !group.name.equals(eBookGroup.name))
                    .collect(Collectors.toList());
            List<String> options = groups.stream().map(group -> group.name)
                    .collect(Collectors.toList());
            options.add(0, "新增分组");
            new XPopup.Builder(mContext)
                    .asCenterList("移动至分组", options.toArray(new String[options.size()]), new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // The new-group entry sits first, so position p selects groups.get(p -
                            // 1): with other groups A and B the options are new, A, B, and
                            // position 2 gives B.
                            if (position == 0) {
                                // The selection is still held here, because nothing refreshes
                                // before the new-group dialog is confirmed.
                                showAddGroupPop();
                            }
                            if (position > 0) {
                                EBookGroup group = groups.get(position - 1);
                                addBookToGroup(group.id);
                            }
                        }
                    }).show();
        }
    }

    private void readEpubBook(EBook book) {
        Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Throwable {
                        // Conversion runs on the io scheduler, and the reader opens on the main
                        // thread. The dialog shows on subscribe, and doFinally hides it whether
                        // the stream completes or fails; a failure is reported in a toast.
                        emitter.onNext(EBookUtil.convertEpubToTxt(book.originFilePath));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    showLoadingDialog("初次加载,请稍等");
                }).doFinally(() -> {
                    hideLoadingDialog();
                }).subscribe(file -> {
                    HwTxtPlayActivity.loadTxtFile(mContext, file.getPath());
                }, throwable -> ToastUtil.show("打开失败"));
    }

    private void refreshData() {
        // setValue runs the inManaging observer at once, clearing the selection and hiding the
        // footer before the list is reloaded.
        inManaging.setValue(false);
        fillBookList();
        // The adapter gets the fresh list, so its positions line up with eBookGroup.eBookList in
        // onItemClick.
        bookAdapter.addAllAndClear(eBookGroup.eBookList);
    }

    private void releaseGroup() {
        new XPopup.Builder(mContext)
                .asConfirm("确认解散分组吗？", "解散分组后,分组回删除,分组内的书籍将自动移置书架", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The group goes and its books stay on the shelf with no group; the
                        // screen then closes.
                        groupDao.delete(eBookGroup);
                        ToastUtil.show("解散成功");
                        finish();
                    }
                }).show();
    }

    private void setTitle() {
        binding.title.setText(eBookGroup.name);
    }

    private void showAddGroupPop() {
        new XPopup.Builder(mContext).asInputConfirm("新建分组", "", "分组名称", new OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Input is trimmed, so blank input counts as empty and names that differ only by
                // outer spaces count as duplicates.
                String groupName = text.trim();
                if (!StringUtils.isEmpty(groupName)) {
                    if (!isExistedGroup(groupName)) {
                        // Creating a group here also moves the current selection into it.
                        addGroup(groupName);
                    } else {
                        ToastUtil.show("分组名称已存在");
                    }
                } else {
                    ToastUtil.show("请输入分组名称");
                }
            }
        }).show();
    }

    private void showMenuPop(View view) {
        new XPopup.Builder(mContext).atView(view).asAttachList(menuLabels, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    //书籍管理
                    case 0:
                        inManaging.setValue(true);
                        break;
                    // 修改组名
                    case 1:
                        showModifyNamePop();
                        break;
                    //解散分组
                    case 2:
                        releaseGroup();
                        break;
                }
            }
        }).show();
    }

    private void showModifyNamePop() {
        // The dialog starts with the current group name filled in.
        new XPopup.Builder(mContext).asInputConfirm(
                "修改分组名称",
                "",
                eBookGroup.name,
                "请输入分组名称",
                new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        String groupName = text.trim();
                        if (!StringUtils.isEmpty(groupName)) {
                            // Submitting the name unchanged is reported as already existing,
                            // because the lookup finds this group itself.
                            if (!isExistedGroup(groupName)) {
                                eBookGroup.name = groupName;
                                groupDao.update(eBookGroup);
                                // Only the title changes; the book list is unaffected by a rename.
                                setTitle();
                            } else {
                                ToastUtil.show("组名已存在");
                            }
                        } else {
                            ToastUtil.show("组名不能为空");
                        }
                    }
                }
        ).show();
    }

    private void switchCheckAll() {
        // Toggles the selection: with 3 books and all 3 selected it empties; with 2 of 3 selected
        // it becomes a copy of all 3.
        if (assertCheckAll()) {
            selectedList.setValue(new ArrayList<>());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                selectedList.setValue(new ArrayList<>(eBookGroup.eBookList));
            }
        }
        // Redraws the items so their check marks follow the new selection; the selectedList
        // observer sets the checkbox.
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Compares sizes only, so it assumes the selection holds books of this group; an empty group
     * never counts as all selected, and below API 24 the result is false.
     */
    public boolean assertCheckAll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                eBookGroup.eBookList.size() != 0 &&
                eBookGroup.eBookList.size() == selectedList.getValue().size();
    }

    @Override
    public void bindEvent() {
        binding.icBack.setOnClickListener(v -> finish());
        binding.ivMore.setOnClickListener(v -> showMenuPop(v));
        // The manage label acts as the button that leaves managing mode.
        binding.tvManage.setOnClickListener(v -> inManaging.setValue(false));
        binding.checkbox.setOnClickListener(v -> switchCheckAll());
        binding.icGroup.setOnClickListener(v -> moveGroup());
        binding.icDelete.setOnClickListener(v -> handleDelete());


        // LiveData also delivers the current value once the screen becomes active, so this first
        // runs with false and sets up the normal, non-managing layout.
        inManaging.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean inManaging) {
                // Entering or leaving managing mode starts from an empty selection.
                selectedList.setValue(new ArrayList<>());
                binding.ivMore.setVisibility(inManaging ? View.GONE : View.VISIBLE);
                binding.tvManage.setVisibility(inManaging ? View.VISIBLE : View.GONE);
                binding.footer.setVisibility(inManaging ? View.VISIBLE : View.GONE);
                bookAdapter.notifyDataSetChanged();
            }
        });

        selectedList.observe(this, new Observer<List<EBook>>() {
            //如果选择了所有则切换成全选
            @Override
            public void onChanged(List<EBook> selectedList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The parameter is the new selection; the checkbox is recomputed from sizes as
                    // in assertCheckAll, overriding the state the click itself gave it.
                    boolean isCheckAll = eBookGroup.eBookList.size() != 0 && eBookGroup.eBookList.size() == selectedList.size();
                    binding.checkbox.setChecked(isCheckAll);
                }
            }
        });
    }

    @Override
    public void initView() {
        initData();
        setTitle();
        binding.recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter receives both LiveData values, so item drawing follows the mode and the
        // selection.
        bookAdapter = new BookAdapter(mContext, eBookGroup.eBookList, R.layout.item_book, inManaging, selectedList);
        bookAdapter.setOnItemClickLitener(this);
        binding.recycler.setAdapter(bookAdapter);
    }

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_book_group);
    }

    @Override
    public void onItemClick(View itemView, int position, Object content) {
        // In managing mode a tap does not open the book.
        if (inManaging.getValue()) {
            return;
        }
        EBook book = this.eBookGroup.eBookList.get(position);
        // The extension check is case-sensitive: book.txt opens directly, book.epub is converted
        // first, and book.TXT or a name without an extension falls to default and does nothing.
        String fileType = FilenameUtils.getExtension(book.originFilePath);
        switch (fileType) {
            case "txt":
                HwTxtPlayActivity.loadTxtFile(mContext, book.originFilePath);
                break;
            case "epub":
                readEpubBook(book);
                break;
            default:
                break;
        }
    }
}
