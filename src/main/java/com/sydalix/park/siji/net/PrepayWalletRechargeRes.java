package com.sydalix.park.siji.net;

/**
 * 名称：钱包充值预支付 (应答与停车费预支付相同: 微信和支付宝的支付信息)
 */
public class PrepayWalletRechargeRes extends PrepayParkUseMoneyRes {
}
