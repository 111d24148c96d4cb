/*
 * Backs a ListView of message rows. It keeps a list of Rows and grows it through appendRows. For
 * each position, getView inflates a new item view or reuses a recycled one, and caches its child
 * views in a MessageViewHolder stored as the view's tag. It then fills in the title, a fixed info
 * label, the creation date as yyyy-MM-dd, a fixed type icon and an unread dot. appendRows does not
 * refresh the list, so callers follow it with notifyDataSetChanged.
 */
package com.sydalix.park.siji.module.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.net.QueryMessagePageListRes.Rows;
import com.sydalix.park.siji.text.FormatUtil;
import com.lorrivan.qcw.siji.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;

    /**
     * getCount treats a null list as zero rows, but appendRows and getRow use it directly, so they
     * need a non-null list.
     */
    private List<Rows> messages;

    public MessageListAdapter(Context context, List<Rows> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Adds to the end of the same list object passed to the constructor, so the caller's list
     * grows too.
     */
    public void appendRows(List<Rows> rows) {
        messages.addAll(rows);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public Rows getRow(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        MessageViewHolder holder;
        // A recycled view already carries the holder made when it was first inflated, so
        // findViewById runs once per view rather than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        Rows rows = getRow(position);

        holder.titleView.setText(rows.title);
        holder.infoView.setText("领券信息");
        holder.dateView.setText(FormatUtil.formatDate(rows.createTime, "yyyy-MM-dd"));
        holder.typeIcon.setImageResource(R.drawable.ic_message_type_tixin);
        // Both branches are needed because a recycled view may still show the previous row's dot
        // state. INVISIBLE keeps the dot's space in the layout so rows stay aligned.
        if (rows.read) {
            holder.dotIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.dotIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class MessageViewHolder {

        private ImageView typeIcon;

        private ImageView dotIcon;

        private TextView titleView;

        private TextView dateView;

        private TextView infoView;

        public MessageViewHolder(View itemView) {
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            dotIcon = (ImageView) itemView.findViewById(R.id.iv_dot);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
