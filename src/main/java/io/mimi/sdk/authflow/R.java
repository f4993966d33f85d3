package io.mimi.sdk.authflow;

public final class R {

  public static final class dimen {

    public static final int mimi_error_banner_corner_radius = 0x7f070438;

    public static final int mimi_error_card_elevation = 0x7f070439;

    public static final int mimi_header_logo_margin = 0x7f07043d;

    public static final int mimi_header_margin = 0x7f07043e;

    public static final int mimi_header_margin_2x = 0x7f07043f;

    private dimen() {}
  }

  public static final class drawable {

    public static final int mimi_bg_number_circle = 0x7f080577;

    public static final int mimi_ic_back = 0x7f080588;

    public static final int mimi_ic_baseline_assignment_turned_in = 0x7f080589;

    public static final int mimi_ic_baseline_devices = 0x7f08058a;

    public static final int mimi_ic_baseline_lock = 0x7f08058b;

    public static final int mimi_ic_connect_device = 0x7f08059b;

    private drawable() {}
  }

  public static final class id {

    public static final int _consentFooterTV = 0x7f0a0030;

    public static final int _textView1 = 0x7f0a004d;

    public static final int _textView1_text = 0x7f0a004e;

    public static final int _textView2 = 0x7f0a004f;

    public static final int _textView2_text = 0x7f0a0050;

    public static final int _textView3 = 0x7f0a0051;

    public static final int _textView3_text = 0x7f0a0052;

    public static final int _view1_line = 0x7f0a005c;

    public static final int _view2_line = 0x7f0a005d;

    public static final int activityIndicator = 0x7f0a00fb;

    public static final int activityIndicatorIv = 0x7f0a00fc;

    public static final int closeBtn = 0x7f0a03fc;

    public static final int connectionIv = 0x7f0a0429;

    public static final int continueBtn = 0x7f0a0440;

    public static final int decoratedBarcodeView = 0x7f0a0497;

    public static final int emailInput = 0x7f0a0562;

    public static final int emailInputWrapper = 0x7f0a0563;

    public static final int endGuide = 0x7f0a0576;

    public static final int errorInclude = 0x7f0a058b;

    public static final int errorView = 0x7f0a058d;

    public static final int exitBtn = 0x7f0a05f3;

    public static final int forgotPasswordButton = 0x7f0a06a6;

    public static final int gotoLoginButton = 0x7f0a06f1;

    public static final int headerErrorTv = 0x7f0a07a1;

    public static final int intro = 0x7f0a087e;

    public static final int loginButton = 0x7f0a0ddc;

    public static final int loginEmail = 0x7f0a0dde;

    public static final int loginEmailWrapper = 0x7f0a0ddf;

    public static final int loginPassword = 0x7f0a0de0;

    public static final int loginPasswordWrapper = 0x7f0a0de1;

    public static final int loginTv = 0x7f0a0de2;

    public static final int logoIv = 0x7f0a0de3;

    public static final int messageTv = 0x7f0a0e82;

    public static final int nextBtn = 0x7f0a0fa0;

    public static final int openEmailBtn = 0x7f0a0fd4;

    public static final int parentView = 0x7f0a1050;

    public static final int resetPasswordButton = 0x7f0a1172;

    public static final int scanSteps = 0x7f0a145f;

    public static final int signupConfirmPassword = 0x7f0a14eb;

    public static final int signupConfirmPasswordWrapper = 0x7f0a14ec;

    public static final int signupDetailsNextBtn = 0x7f0a14ed;

    public static final int signupEmail = 0x7f0a14ee;

    public static final int signupEmailWrapper = 0x7f0a14ef;

    public static final int signupFinishBtn = 0x7f0a14f0;

    public static final int signupName = 0x7f0a14f1;

    public static final int signupNameWrapper = 0x7f0a14f2;

    public static final int signupPassword = 0x7f0a14f3;

    public static final int signupPasswordNextBtn = 0x7f0a14f4;

    public static final int signupPasswordWrapper = 0x7f0a14f5;

    public static final int skipBtn = 0x7f0a14fb;

    public static final int startGuide = 0x7f0a1565;

    public static final int subtitleTv = 0x7f0a159a;

    public static final int termsOfUseBodyTextView = 0x7f0a15ec;

    public static final int termsOfUseCard = 0x7f0a15ed;

    public static final int termsOfUseCheckBox = 0x7f0a15ee;

    public static final int termsOfUseCheckTextView = 0x7f0a15ef;

    public static final int termsOfUseLayout = 0x7f0a15f0;

    public static final int titleStartGuide = 0x7f0a1662;

    public static final int titleTv = 0x7f0a1664;

    public static final int tryAgainBtn = 0x7f0a16aa;

    public static final int yourConsentBodyTextView = 0x7f0a1fc3;

    public static final int yourConsentCard = 0x7f0a1fc4;

    public static final int yourConsentCheckBox = 0x7f0a1fc5;

    public static final int yourConsentCheckTextView = 0x7f0a1fc6;

    public static final int yourConsentLayout = 0x7f0a1fc7;

    public static final int zxing_barcode_surface = 0x7f0a1fce;

    public static final int zxing_viewfinder_view = 0x7f0a1fd8;

    private id() {}
  }

  public static final class layout {

    public static final int mimi_content_forgot_password = 0x7f0d05ce;

    public static final int mimi_content_forgot_password_result = 0x7f0d05cf;

    public static final int mimi_content_login = 0x7f0d05d4;

    public static final int mimi_content_signup_name_email = 0x7f0d05de;

    public static final int mimi_content_signup_password = 0x7f0d05df;

    public static final int mimi_content_signup_result = 0x7f0d05e0;

    public static final int mimi_content_signup_terms = 0x7f0d05e1;

    public static final int mimi_content_signup_welcome = 0x7f0d05e2;

    public static final int mimi_fragment_connectdevice_explanation = 0x7f0d05ec;

    public static final int mimi_fragment_connectdevice_scan_code = 0x7f0d05ed;

    public static final int mimi_include_barcode_scanner = 0x7f0d0608;

    public static final int mimi_include_close_btn_guides = 0x7f0d060a;

    public static final int mimi_include_consent_items = 0x7f0d060b;

    public static final int mimi_include_error_view = 0x7f0d060c;

    public static final int mimi_include_header = 0x7f0d060f;

    public static final int mimi_include_result = 0x7f0d0613;

    private layout() {}
  }

  public static final class string {

    public static final int mimi_device_auth_tv_error_action = 0x7f1415c3;

    public static final int mimi_device_auth_tv_error_camera_message = 0x7f1415c4;

    public static final int mimi_device_auth_tv_error_camera_title = 0x7f1415c5;

    public static final int mimi_device_auth_tv_error_generic_action = 0x7f1415c6;

    public static final int mimi_device_auth_tv_error_generic_message = 0x7f1415c7;

    public static final int mimi_device_auth_tv_error_generic_title = 0x7f1415c8;

    public static final int mimi_device_auth_tv_error_qr_message = 0x7f1415c9;

    public static final int mimi_device_auth_tv_error_qr_title = 0x7f1415ca;

    public static final int mimi_device_auth_tv_landing_action = 0x7f1415cb;

    public static final int mimi_device_auth_tv_landing_prompt = 0x7f1415cc;

    public static final int mimi_device_auth_tv_scan_instruction1 = 0x7f1415cd;

    public static final int mimi_device_auth_tv_scan_instruction2 = 0x7f1415ce;

    public static final int mimi_device_auth_tv_scan_instruction3 = 0x7f1415cf;

    public static final int mimi_device_auth_tv_scan_message_success = 0x7f1415d0;

    public static final int mimi_device_auth_tv_title = 0x7f1415d1;

    public static final int mimi_email_client_gmail = 0x7f1415db;

    public static final int mimi_email_client_mail = 0x7f1415dc;

    public static final int mimi_email_client_outlook = 0x7f1415dd;

    public static final int mimi_email_client_spark = 0x7f1415de;

    public static final int mimi_generic_cancel = 0x7f1416a3;

    public static final int mimi_generic_next = 0x7f1416ad;

    public static final int mimi_generic_ok = 0x7f1416ae;

    public static final int mimi_login_email_field_error = 0x7f14170d;

    public static final int mimi_login_email_field_hint = 0x7f14170e;

    public static final int mimi_login_error_generic = 0x7f14170f;

    public static final int mimi_login_forgot_password_button = 0x7f141710;

    public static final int mimi_login_login_button = 0x7f141711;

    public static final int mimi_login_password_field_error = 0x7f141712;

    public static final int mimi_login_password_field_hint = 0x7f141713;

    public static final int mimi_login_title = 0x7f141714;

    public static final int mimi_login_wrong_email_password_error_banner = 0x7f141715;

    public static final int mimi_reset_confirmation_action = 0x7f14175f;

    public static final int mimi_reset_confirmation_tag = 0x7f141760;

    public static final int mimi_reset_email_hint = 0x7f141761;

    public static final int mimi_reset_email_tag = 0x7f141762;

    public static final int mimi_reset_error_generic = 0x7f141763;

    public static final int mimi_reset_no_account_error_banner = 0x7f141764;

    public static final int mimi_reset_reset_button = 0x7f141765;

    public static final int mimi_signup_complete_action_cancel = 0x7f14177b;

    public static final int mimi_signup_complete_action_cancel_confirmation_action = 0x7f14177c;

    public static final int mimi_signup_complete_action_cancel_confirmation_cancel = 0x7f14177d;

    public static final int mimi_signup_complete_action_cancel_confirmation_message = 0x7f14177e;

    public static final int mimi_signup_complete_action_cancel_confirmation_title = 0x7f14177f;

    public static final int mimi_signup_complete_action_email = 0x7f141780;

    public static final int mimi_signup_complete_action_retry = 0x7f141781;

    public static final int mimi_signup_complete_action_skip = 0x7f141782;

    public static final int mimi_signup_complete_prompt_failure = 0x7f141783;

    public static final int mimi_signup_complete_prompt_success = 0x7f141784;

    public static final int mimi_signup_consent_action_accept = 0x7f141785;

    public static final int mimi_signup_consent_action_decline = 0x7f141786;

    public static final int mimi_signup_consent_alert_decline_body = 0x7f141787;

    public static final int mimi_signup_consent_alert_decline_title = 0x7f141788;

    public static final int mimi_signup_consent_footer = 0x7f141789;

    public static final int mimi_signup_consent_intro = 0x7f14178a;

    public static final int mimi_signup_consent_item_one_body = 0x7f14178b;

    public static final int mimi_signup_consent_item_one_check = 0x7f14178c;

    public static final int mimi_signup_consent_item_two_body = 0x7f14178d;

    public static final int mimi_signup_consent_item_two_check = 0x7f14178e;

    public static final int mimi_signup_detail_input_field_email_placeholder = 0x7f14178f;

    public static final int mimi_signup_detail_input_field_name_placeholder = 0x7f141790;

    public static final int mimi_signup_detail_input_prompt = 0x7f141791;

    public static final int mimi_signup_detail_nav_title_short = 0x7f141792;

    public static final int mimi_signup_error_accountexists = 0x7f141793;

    public static final int mimi_signup_landing_action_create = 0x7f141794;

    public static final int mimi_signup_landing_action_login = 0x7f141795;

    public static final int mimi_signup_landing_prompt_devices = 0x7f141796;

    public static final int mimi_signup_landing_prompt_secure = 0x7f141797;

    public static final int mimi_signup_landing_prompt_testapp = 0x7f141798;

    public static final int mimi_signup_password_input_field_password_footer = 0x7f141799;

    public static final int mimi_signup_password_input_field_password_placeholder = 0x7f14179a;

    public static final int mimi_signup_password_input_field_reenter_placeholder = 0x7f14179b;

    public static final int mimi_signup_password_input_prompt = 0x7f14179c;

    public static final int mimi_signup_password_nav_title_short = 0x7f14179d;

    public static final int mimi_signup_terms_action_accept = 0x7f14179e;

    public static final int mimi_signup_terms_prompt = 0x7f14179f;

    public static final int mimi_signup_title = 0x7f1417a0;

    public static final int mimi_validation_error_email = 0x7f1417a3;

    public static final int mimi_validation_error_password_match = 0x7f1417a4;

    private string() {}
  }

  public static final class style {

    public static final int Mimi_Widget_Authflow_EditText = 0x7f1501b8;

    public static final int Mimi_Widget_Authflow_TextInputLayout = 0x7f1501b9;

    private style() {}
  }
}
