/*
 * Parses one page of wallet entries. The rows come from the "rows" array through fillList, and
 * hasNext comes from "is_next". Each Rows keeps amount and balance as strings, so they show as the
 * server formatted them, with no floating-point rounding here.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 查询个人钱包收支记录分页
 */
public class QueryWalletHistoryPageListRes extends BaseResponse {
    /** 是否存在下一页 */
    public boolean hasNext;

    /**
     * Created at construction, so it is non-null before parsing.
     */
    public ArrayList<Rows> rows = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        JsonUtil.fillList(content, "rows", rows, Rows.class);
        hasNext = JsonUtil.optBoolean(content, "is_next");
    }

    public static class Rows implements IResponse {

        /** 交易金额 */
        public String amount;

        /**
         * When the entry was created, converted from "create_date" by JsonUtil.optDate.
         */
        public Date createDate;

        /** 交易后用户余额 */
        public String balance;

        /**
         * 收支类型 1余额兑优惠券 2为小二代收 3日租卡扣款
         4续期扣款 5支出（如：代他人支付，转帐等） 6获得（如：初售服务费，提成等） 7充值到余额*/
        public int type;

        /**
         * 交易状态 1交易充值付款成功 0充值或付款中 -1充值或收款失败 -2充值或收款关闭（如：超时未付）
         -3已退款
         */
        public int tradeStatus;

        @Override
        public void parseContent(JSONObject content) {
            // The field is named amount, but the server key is "money".
            amount = JsonUtil.optString(content, "money");
            createDate = JsonUtil.optDate(content, "create_date");
            balance = JsonUtil.optString(content, "balance");
            // type and tradeStatus stay plain ints. Map them to labels using the codes listed on
            // the fields, for example tradeStatus -3 means refunded.
            type = JsonUtil.optInt(content, "type");
            tradeStatus = JsonUtil.optInt(content, "trade_status");
        }
    }
}
