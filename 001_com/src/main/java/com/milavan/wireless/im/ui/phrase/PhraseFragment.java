/*
 * Hosts the phrase list. onCreateView inflates the RecyclerView. onActivityCreated builds the
 * PhraseStore and adapter, wires the three adapter listeners and reads the source argument. Each
 * onResume queries the store for that source through Coordinator.postTask, then hands the result
 * to the adapter through postUiTask. Tapping a phrase copies it into the EditText given via
 * setInput. A long press confirms, then deletes through the PhraseDelete handler. The add row
 * opens AddPhraseDialog and sends its text to the PhraseAdd handler. On success both handlers
 * update the store in their callback and post the adapter change with postUiTask. While a handler
 * or the input is null, the matching action does nothing.
 */
package com.milavan.wireless.im.ui.phrase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.phrase.orm.PhraseStore;
import com.milavan.wireless.im.phrase.rpc.PhraseAdd;
import com.milavan.wireless.im.phrase.rpc.PhraseDelete;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.R;

import java.util.List;

/**
 * Desc 快捷语列表（Fragment实现）
 */
public class PhraseFragment extends Fragment {

    /**
     * 快捷语列表View
     */
    private RecyclerView recyclerView;
    /**
     * 快捷语存储管理类
     */
    private PhraseStore store;
    /**
     * 快捷语列表适配器
     */
    private PhraseAdapter adapter;

    /**
     * 快捷语添加处理器，添加成功后写入DB并刷新Adapter
     */
    private PhraseAdd addHandler;
    /**
     * 快捷语删除处理器，删除成功后从DB删除并刷新Adapter
     */
    private PhraseDelete deleteHandler;

    /**
     * Bundle key under which newInstance stores the source page and onActivityCreated reads it
     * back.
     */
    public static final String SOURCE_KEY = "openSource";
    private String source;
    private EditText input;

    /**
     * Replaces the whole contents of the input field with the tapped phrase, not inserting at the
     * cursor.
     */
    private PhraseAdapter.OnContentClickListener clickListener = new PhraseAdapter.OnContentClickListener() {
        @Override
        public void onClick(FavoritePhrase phrase) {
            if (input != null) {
                input.setText(phrase.content);
            }
        }
    };

    private PhraseAdapter.OnContentLongClickListener longClickListener = new PhraseAdapter.OnContentLongClickListener() {
        @Override
        public void onLongClick(Context context, final FavoritePhrase model) {
            // 长按点击进行删除
            new AlertDialog.Builder(getContext())
                    .setMessage("确定要删除此常用语吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removePhrase(model);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    };

    private PhraseAdapter.OnAddClickListener addClickListener = new PhraseAdapter.OnAddClickListener() {
        @Override
        public void onClick() {
            // A new dialog is built for every tap on the add row.
            final AddPhraseDialog dialog = new AddPhraseDialog(getContext());
            dialog.setListener(new AddPhraseDialog.OnOKClickListener() {
                @Override
                public void onClick(String text) {
                    // Dismissal happens here because AddPhraseDialog only validates; it reaches
                    // this point only for text that passed its checks.
                    dialog.dismiss();
                    add(text);
                }
            });
            dialog.show();
        }
    };

    public static PhraseFragment newInstance(String sourcePage){
        PhraseFragment fragment = new PhraseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE_KEY, sourcePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null result from the handler is treated as failure, so nothing is saved or shown. On
     * success the store is written first, then the row is appended to the end of the list through
     * postUiTask.
     */
    private void add(String content) {
        if (addHandler != null) {
            addHandler.add(content, new Action<FavoritePhrase>() {
                @Override
                public void done(final FavoritePhrase favoritePhrase) {
                    if (favoritePhrase != null) {
                        store.save(favoritePhrase);
                        Coordinator.getInstance().postUiTask(new Runnable() {
                            @Override
                            public void run() {
                                adapter.insert(favoritePhrase);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The adapter removes by usualId, not by position, because rows may have shifted between the
     * long press and the handler's reply.
     */
    private void removePhrase(final FavoritePhrase model) {
        if (deleteHandler != null) {
            deleteHandler.delete(model, new Action<Boolean>() {
                @Override
                public void done(Boolean success) {
                    if (success) {
                        store.delete(model.usualId);
                        Coordinator.getInstance().postUiTask(new Runnable() {
                            @Override
                            public void run() {
                                adapter.remove(model.usualId);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Adapter changes are routed through postUiTask here and after add and delete, since the
     * callers may be on another thread.
     */
    private void bind(final List<FavoritePhrase> list) {
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                adapter.bind(list);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        store = new PhraseStore();
        adapter = new PhraseAdapter();
        adapter.setOnContentClickListener(clickListener);
        adapter.setOnContentLongClickListener(longClickListener);
        adapter.setOnAddClickListener(addClickListener);
        // recyclerView is already set here because onCreateView runs before onActivityCreated.
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without arguments, source stays null and onResume queries the store with null.
        if (getArguments() != null) {
            source = getArguments().getString(SOURCE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_usual_phrase, container, false);
        recyclerView= (RecyclerView) view.findViewById(R.id.template_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so the store's current contents replace whatever
        // the adapter held.
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                List<FavoritePhrase> list = store.query(source);
                bind(list);
            }
        });
    }

    /**
     * Leaves a gap under every child, the add row included, equal to the divider's intrinsic
     * height, and draws the divider in that gap. The divider is inset sideways by the list's
     * padding plus the drawable's own padding.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        /**
         * Reused for every child in onDraw so that getPadding does not need a new Rect each time.
         */
        Rect padding = new Rect();

        public DividerItemDecoration(Context context) {
            divider = context.getResources().getDrawable(R.drawable.im_padding_10_divider);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the child's bottom margin, inside the gap reserved by
                // getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.getPadding(padding);
                divider.setBounds(left + padding.left, top, right - padding.right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Until this is set, confirming a delete has no effect.
     */
    public void setDeleteHandler(PhraseDelete deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    /**
     * Until this is set, text confirmed in the add dialog is dropped.
     */
    public void setAddHandler(PhraseAdd addHandler) {
        this.addHandler = addHandler;
    }


    /**
     * The field that a tapped phrase is copied into; while null, tapping a phrase does nothing.
     */
    public void setInput(EditText input) {
        this.input = input;
    }

}
