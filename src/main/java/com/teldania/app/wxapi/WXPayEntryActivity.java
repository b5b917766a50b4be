package com.teldania.app.wxapi;

/**
 * WeChat answers payment requests here.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
