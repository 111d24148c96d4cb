/*
 * Copies a message row's id, title, date and read flag, and builds its content url by appending
 * the id to the msgdetail city parameter.
 */
package com.lorrivan.qcw.siji.data.entity;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.net.QueryMessagePageListRes;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息: 标题、时间、是否已读和消息内容的网页地址(主版本的消息详情地址 msgdetail + 消息id)
 */
public class MessageItem implements Serializable {

    public long id;
    public String title;
    public Date date;
    public boolean read;
    public String url;

    public MessageItem(QueryMessagePageListRes.Rows row) {
        id = row.id;
        title = row.title;
        date = row.createTime;
        read = row.read;
        String page = App.getInstance().cityParams.get("msgdetail");
        // Without a msgdetail parameter the url stays null; for example, a page of "detail?id="
        // and an id of 7 give "detail?id=7".
        url = page == null ? null : page + row.id;
    }
}
