package com.tencent.ysdk;

public final class R {

  private R() {}

  public static final class anim {

    public static final int unipay_anim_in_from_left = 0x7f010000;

    public static final int unipay_anim_in_from_right = 0x7f010001;

    public static final int unipay_anim_out_to_left = 0x7f010002;

    public static final int unipay_anim_out_to_right = 0x7f010003;
    
    private anim() {}
    
  }

  public static final class drawable {

    public static final int unipay_icon_close = 0x7f05005e;

    public static final int unipay_icon_refresh = 0x7f05005f;

    public static final int unipay_icon_return = 0x7f050060;

    public static final int unipay_pic_load = 0x7f050061;

    public static final int unipay_pic_tipsbg_thin = 0x7f050062;
    
    private drawable() {}
    
  }

  public static final class id {

    public static final int com_tencent_ysdk_loadingIm = 0x7f06005d;

    public static final int com_tencent_ysdk_qrCodeIm = 0x7f060063;

    public static final int com_tencent_ysdk_tipsTv = 0x7f06007b;

    public static final int midas_header_back = 0x7f06008b;

    public static final int midas_header_close = 0x7f06008c;

    public static final int midas_header_layout = 0x7f06008d;

    public static final int midas_header_refresh = 0x7f06008e;

    public static final int midas_header_title = 0x7f06008f;

    public static final int title = 0x7f060091;
    public static final int unipay_id_LoadingTxt = 0x7f060092;
    public static final int unipay_id_ProgressDialog = 0x7f060093;

    public static final int unipay_id_WebView = 0x7f060094;

    public static final int unipay_id_webview_layout = 0x7f060095;

    public static final int unipay_progress = 0x7f060096;
    
    private id() {}
    
  }

  public static final class layout {

    public static final int com_tencent_ysdk_qr = 0x7f070016;

    public static final int unipay_layout_activity_web = 0x7f070020;

    public static final int unipay_layout_activity_web_x5 = 0x7f070021;

    public static final int unipay_layout_loadding = 0x7f070022;

    public static final int unipay_view_header = 0x7f070023;
    
    private layout() {}
    
  }

  public static final class style {

    public static final int unipay_text = 0x7f0a000b;

    public static final int unipay_toast = 0x7f0a000c;
    
    private style() {}
    
  }

  public static final class xml {

    public static final int com_tencent_ysdk_fileprovider_path = 0x7f0b0001;

    private xml() {}
  }
}
