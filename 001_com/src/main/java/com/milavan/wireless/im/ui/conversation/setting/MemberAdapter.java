/*
 * Feeds a RecyclerView with up to 15 contacts, each showing an avatar, a name and, in the linear
 * layout only, a role. bindData copies the contacts and posts the swap of the backing list and
 * notifyDataSetChanged to the main looper. It can therefore be called from any thread while the
 * swap and the redraw happen on the
 * UI thread. Avatars are loaded through the IImageAdapter looked up from AdapterManager when the
 * adapter is built. Taps on a row go to the single registered OnMemberClickListener.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    private final boolean isGridLayout;

    /**
     * The flag picks the item layout and also decides whether the role line can appear.
     */
    public MemberAdapter(boolean isGroup) {
        this.isGridLayout = isGroup;
        imageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    private int getLayout() {
        return isGridLayout ? R.layout.im_grid_contact_item : R.layout.im_linear_member_item;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        Contact contact = list.get(position);
        imageAdapter.loadImage(holder.icon, contact.getUserAvatar());

        // The role is hidden in the grid layout or when it is empty. Its text is still set, so a
        // recycled holder never keeps an old value.
        boolean visible = !isGridLayout && !TextUtils.isEmpty(contact.getRole());
        holder.role.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.role.setText(contact.getRole());
        holder.name.setText(contact.getName());
    }

    private OnMemberClickListener listener;
    private List<Contact> list = new ArrayList<>();
    private IImageAdapter imageAdapter;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * contacts must not be null. With 20 contacts, subList(0, 15) keeps indices 0 to 14; with 15
     * or fewer, all of them are kept.
     */
    public void bindData(List<Contact> contacts) {
        final List<Contact> newList = new ArrayList<>();
        // at most 15 members are shown
        if (contacts.size() > 15) {
            newList.addAll(contacts.subList(0, 15));
        } else {
            newList.addAll(contacts);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                list = newList;
                MemberAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView role;

        public MemberViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.im_member_icon);
            name = (TextView) itemView.findViewById(R.id.im_member_name);
            role = (TextView) itemView.findViewById(R.id.im_member_role);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so the
                    // reported contact matches the current list even after a rebind.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Contact contact = list.get(pos);
                    if (listener != null) {
                        listener.onClick(contact);
                    }
                }
            };
            // The same listener is set on the row, the icon and the name, so a tap on any of them
            // reports the same contact.
            itemView.setOnClickListener(clickListener);
            icon.setOnClickListener(clickListener);
            name.setOnClickListener(clickListener);
        }
    }

    public interface OnMemberClickListener {
        void onClick(Contact contact);
    }
}
