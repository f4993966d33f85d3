/*
 * Fixed catalogue of log entries for the mini-app launch and runtime steps. Each entry holds a
 * six-digit code, a level, a module name, a message and an event flag, which GZLLogManager and
 * GZLLogManagerImpl read through IGZLLogErrorCode. The last two digits follow a pattern the tag
 * logic depends on: "00" entries are info successes, "01" entries are info starts, and entries
 * ending "02" or higher are at error level except DOWNLOADMINIAPPI18N_FAIL. Entries that share the
 * first four digits share a module. getByCode looks an entry up by its code string, and
 * createCustom hands out a builder for entries not listed here.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager.bean;

public enum GZLLogErrorCode implements IGZLLogErrorCode {
    /**
     * OPENPANEL_SUCCESS ends in "00" at info, so GZLLogManager tags it Success and logs at info.
     * Its event flag is false, so nothing goes to the statistics service.
     */
    OPENPANEL_SUCCESS("000100", "info", "OpenPanel",
            "open panel pre flow success.", false),
    OPENPANEL_START("000101", "info", "OpenPanel",
            "start open panel.", false),
    /**
     * Error level makes the tag Fail whatever the suffix, and the event flag sends the entry to
     * the statistics service as well as the log.
     */
    OPENPANEL_FAIL("000102", "error", "OpenPanel",
            "necessary panel  info query fail.", true),
    /**
     * Further failures of one module take the next codes, 03 and 04 here; the error level, not the
     * suffix, is what tags them Fail.
     */
    OPENPANEL_FAIL_DEVICE("000103", "error", "OpenPanel",
            "device is null or device is not within the current home", true),
    OPENPANEL_FAIL_VERSION("000104", "error", "OpenPanel",
            "current version not support this device", true),
    ROUTE_SUCCESS("000200", "info", "Route",
            "route mod success.", false),
    ROUTE_START("000201", "info", "Route",
            "start route.", false),
    /**
     * Route has four failure codes, 02 to 05, each logged with its own message under the tag
     * GZLApp.Route.Fail.
     */
    ROUTE_FAIL("000202", "error", "Route",
            "route param is fail.", true),
    ROUTE_URL_FAIL("000203", "error", "Route",
            "router url is null.", true),
    ROUTE_DEVICE_ID_FAIL("000204", "error", "Route",
            "deviceId is null or deviceBean is fail.", true),
    ROUTE_GROUP_ID_FAIL("000205", "error", "Route",
            "groupId is null or groupBean is fail.", true),
    OPENLOADING_SUCCESS("000300", "info", "OpenLoading",
            "miniApp will show loading.", false),
    OPENLOADING_START("000301", "info", "OpenLoading",
            "start openMiniappLoading.", false),
    OPENLOADING_FAIL("000302", "error", "OpenLoading",
            "openMiniappLoading params error.", true),
    OPENLOADING_ALREADY_RUNNING("000303", "error", "OpenLoading",
            "miniApp is already running.", true),
    UNIQUECODE_SUCCESS("000400", "info", "Uniquecode",
            "request configInfo success.", false),
    UNIQUECODE_START("000401", "info", "Uniquecode",
            "start uniqueCode check.", false),
    UNIQUECODE_FAIL("000402", "error", "Uniquecode",
            "request configInfo fail.", true),
    REQUESTFRAMEWORK_SUCCESS("000500", "info", "Framework",
            "request framework success.", false),
    REQUESTFRAMEWORK_START("000501", "info", "Framework",
            "start request framework.", false),
    REQUESTFRAMEWORK_FAIL("000502", "error", "Framework",
            "request framework info fail.", true),
    /**
     * Modules with only a start step have a single "01" code and no success or failure entry.
     */
    INJECTFRAMEWORK_START("000601", "info", "InjectFramework",
            "start inject framework js.", false),
    PRELOADMINIAPP_START("000701", "info", "PreloadMiniapp",
            "isPreload miniapp.", false),
    MINIAPPCREATEJSENV_SUCCESS("000800", "info", "MiniappCreateJSEnv",
            "create JS runtime env success.", false),
    MINIAPPCREATEJSENV_START("000801", "info", "MiniappCreateJSEnv",
            "start create JS runtime env.", false),
    MINIAPPCREATEJSENV_FAIL("000802", "error", "MiniappCreateJSEnv",
            "create JS runtime env fail.", true),
    MINIAPPJSBRIDGE_SUCCESS("000900", "info", "MiniappJSBridge",
            "inject JSBridge js success.", false),
    MINIAPPJSBRIDGE_START("000901", "info", "MiniappJSBridge",
            "start inject JSBridge js.", false),
    MINIAPPJSBRIDGE_FAIL("000902", "error", "MiniappJSBridge",
            "inject JSBridge js fail.", true),
    MINIAPPINJECTKIT_SUCCESS("001000", "info", "MiniappInjectKit",
            "inject kit js success.", false),
    MINIAPPINJECTKIT_START("001001", "info", "MiniappInjectKit",
            "start inject kit js.", false),
    MINIAPPINJECTKIT_FAIL("001002", "error", "MiniappInjectKit",
            "inject kit js fail.", true),
    MINIAPPINJECTCOMMON_SUCCESS("001100", "info", "MiniappInjectCommon",
            "inject common js success.", false),
    MINIAPPINJECTCOMMON_START("001101", "info", "MiniappInjectCommon",
            "start inject common js.", false),
    MINIAPPINJECTCOMMON_FAIL("001102", "error", "MiniappInjectCommon",
            "inject common js fail.", true),
    /**
     * Both cache entries are info only; this module has no failure code.
     */
    CACHEPROMISSIONCONFIG_SUCCESS("001200", "info", "CachePromissionConfig",
            "query permission config from cache.", false),
    CACHEPROMISSIONCONFIG_START("001201", "info", "CachePromissionConfig",
            "start refresh permission cache.", false),
    REQUESTPROMISSIONCONFIG_SUCCESS("001300", "info", "RequestPromissionConfig",
            "request permission info success.", false),
    REQUESTPROMISSIONCONFIG_START("001301", "info", "RequestPromissionConfig",
            "start request permission info.", false),
    REQUESTPROMISSIONCONFIG_FAIL("001302", "error", "RequestPromissionConfig",
            "request permission info fail.", true),
    CONTAINI18N_SUCCESS("001400", "info", "ContainI18n",
            "request container I18n info success.", false),
    CONTAINI18N_START("001401", "info", "ContainI18n",
            "start request container I18n info.", false),
    CONTAINI18N_FAIL("001402", "error", "ContainI18n",
            "request container I18n info fail.", true),
    DOWNLOADMINIAPPI18N_SUCCESS("001500", "info", "DownloadMiniAppI18n",
            "download miniapp i18n success.", false),
    DOWNLOADMINIAPPI18N_START("001501", "info", "DownloadMiniAppI18n",
            "start download miniapp i18n.", false),
    /**
     * Despite the FAIL name this entry is at info level. It logs at info with tag Custom, since
     * "001502" ends in neither "00" nor "01". Its event flag still sends it to the statistics
     * service.
     */
    DOWNLOADMINIAPPI18N_FAIL("001502", "info", "DownloadMiniAppI18n",
            "download miniapp i18n fail.", true),
    INJECTLOGICMINIAPP_START_I18N("001601", "info", "InjectLogicMiniAppI18n",
            "start inject logic layer miniapp I18n js.", false),
    INJECTVIEWMINIAPP_START_I18N("001701", "info", "InjectViewMiniAppI18n",
            "start view layer inject miniapp I18n js.", false),
    REQUESTMINIAPP_SUCCESS("001800", "info", "MiniApp",
            "request miniAppInfo success.", false),
    REQUESTMINIAPP_START("001801", "info", "MiniApp",
            "start requestMiniAppInfo.", false),
    REQUESTMINIAPP_FAIL("001802", "error", "MiniApp",
            "requestMiniAppInfo error.", true),
    CONFIG_SUCCESS("001900", "info", "Config",
            "query config json success.", false),
    CONFIG_START("001901", "info", "Config",
            "start query config json.", false),
    CONFIG_FAIL("001902", "error", "Config",
            "query config json fail.", true),
    INJECTLOGICMINIAPP_START("002001", "info", "InjectLogicMiniApp",
            "start inject logic layer  miniapp js.", false),
    INJECTVIEWMINIAPP_START("002101", "info", "InjectViewMiniApp",
            "start inject view layer miniapp js.", false),
    DOWNLOADFUNCTIONALI18N_SUCCSEE("002200", "info", "DownloadFunctionalI18n",
            "download functional I18n success.", false),
    DOWNLOADFUNCTIONALI18N_START("002201", "info", "DownloadFunctionalI18n",
            "start download functional I18n .", false),
    DOWNLOADFUNCTIONALI18N_FAIL("002202", "error", "DownloadFunctionalI18n",
            "download functional I18n fail.", true),
    INJECTLOGICFUNCTIONALI18N_START("002301", "info", "InjectLogicFunctionalI18n",
            "start inject functional I18n logic layer .", false),
    INJECTVIEWFUNCTIONALI18N_START("002401", "info", "InjectViewFunctionalI18n",
            "start inject functional I18n view layer .", false),
    QUERYFUNCTIONALPACKAGE_SUCCESS("002500", "info", "Functional",
            "request functionalApp Info success.", false),
    QUERYFUNCTIONALPACKAGE_START("002501", "info", "Functional",
            "start request functionalAppInfo.", false),
    QUERYFUNCTIONALPACKAGE_FAIL("002502", "error", "Functional",
            "request functionalApp Info fail.", true),
    INJECTLOGICFUNCTIONALPACKAGE_START("002601", "info", "InjectLogicFunctionalPackage",
            "start inject logic layer  functionalApp js.", false),
    INJECTVIEWFUNCTIONALPACKAGE_START("002701", "info", "InjectViewFunctionalPackage",
            "start inject view layer functionalApp js.", false),
    QUERYWIDGET_START("002801", "info", "QueryWidget",
            "get widget from cache.", false),
    REQUESTWIDGET_SUCCESS("002900", "info", "RequestWidget",
            "request widget I18n success.", false),
    REQUESTWIDGET_START("002901", "info", "RequestWidget",
            "start request widget I18n.", false),
    REQUESTWIDGET_FAIL("002902", "error", "RequestWidget",
            "request widget I18n fail.", true),

    /**
     * Shares the InjectWidget module with INJECTWIDGET_START, so both produce the log tag
     * GZLApp.InjectWidget.Start and only the code and message tell them apart.
     */
    INJECTWIDGET_START_I18N("003001", "info", "InjectWidget",
            "start inject widget I18n js.", false),
    DOWNLOADWIDGET_SUCCESS("003100", "info", "DownloadWidget",
            "request widget package success.", false),
    DOWNLOADWIDGET_START("003101", "info", "DownloadWidget",
            "start request widget package.", false),
    DOWNLOADWIDGET_FAIL("003102", "error", "DownloadWidget",
            "request widget package fail.", true),
    INJECTWIDGET_START("003201", "info", "InjectWidget",
            "start inject widget js.", false),
    LOGICPIPELINE_SUCCESS("003300", "info", "LogicPipeline",
            "logic layer revice message.", false),
    /**
     * By their messages, the "01" pipeline entries record a send and the "00" entries a receipt.
     * The tags are still Start and Success.
     */
    LOGICPIPELINE_START("003301", "info", "LogicPipeline",
            "send message to view layer.", false),
    VIEWPIPELINE_SUCCESS("003400", "info", "ViewPipeline",
            "view layer revice message.", false),
    VIEWPIPELINE_START("003401", "info", "ViewPipeline",
            "send message to logic layer.", false),
    /**
     * Cache entries skip "01": each has a success code and a failure code but no start.
     */
    QUERYCACHE_SUCCESS("003500", "info", "QueryCache",
            "query info from cache.", false),
    QUERYCACHE_FAIL("003502", "error", "QueryCache",
            "query info from cache fail.", true),
    SAVECACHE_SUCCESS("003600", "info", "SaveCache",
            "save info to cache.", false),
    SAVECACHE_FAIL("003602", "error", "SaveCache",
            "save info from cache fail.", true),
    /**
     * The only Webview entry is a lone "02" code, tagged Fail.
     */
    WEBVIEW_FAIL("003702", "error", "Webview",
            "webview error.", true),
    /**
     * The lifecycle entries from here to ONUNLOADMINIAPP_START each have a single "01" code and
     * are tagged Start.
     */
    ONSHOWMINIAPP_START("003801", "info", "OnShowMiniapp",
            "miniapp onShow.", false),
    ONRESUMEMINIAPP_START("003901", "info", "OnResumeMiniapp",
            "miniapp onResume.", false),
    ONPAUSEMINIAPP_START("004001", "info", "OnPauseMiniapp",
            "miniapp onPause.", false),
    ONHIDEMINIAPP_START("004101", "info", "OnHideMiniapp",
            "miniapp onHide.", false),
    ONUNLOADMINIAPP_START("004201", "info", "OnUnloadMiniapp",
            "miniapp onUnload.", false),
    /**
     * Load completions have only a "00" code and are tagged Success.
     */
    VIEWWEBVIEWLOAD_SUCCESS("004300", "info", "ViewWebviewLoad",
            "view layer viewloaded.", false),
    LOGICWEBVIEWLOAD_SUCCESS("004400", "info", "LogicWebviewLoad",
            "logic layer serviceload.", false),
    /**
     * The ${params} text is not filled in by these classes. GZLLogManagerImpl puts msg into its
     * map unchanged, and the caller's params travel separately under the "params" key.
     */
    TTTCALL_SUCCESS("004500", "info", "TTTcall",
            "get launch option params is ${params}", false);

    private final String code;
    private final String level;
    private final String module;
    private final String msg;
    /**
     * True on every error-level entry and on DOWNLOADMINIAPPI18N_FAIL. GZLLogManagerImpl sends an
     * entry to the statistics service only when this is true.
     */
    private final boolean event;

    /**
     * Argument order is code, level, module, msg, event. Swapping the level and module strings
     * would still compile, but every entry would then log at info under the wrong module in its
     * tag.
     */
    GZLLogErrorCode(String code, String level, String module, String msg, boolean event) {
        this.code = code;
        this.level = level;
        this.module = module;
        this.msg = msg;
        this.event = event;
    }

    /**
     * Shortcut to CustomGZLLogErrorCode's builder; the returned builder still needs code() before
     * build() succeeds.
     */
    public static CustomGZLLogErrorCode.Builder createCustom() {
        return new CustomGZLLogErrorCode.Builder();
    }

    /**
     * Linear scan over all entries comparing the exact string, so "100" does not find "000100". It
     * returns null for a null or unknown code. Codes in this enum are unique, so the first match
     * is the only match.
     */
    public static GZLLogErrorCode getByCode(String code) {
        if (code == null) return null;

        for (GZLLogErrorCode error : GZLLogErrorCode.values()) {
            if (code.equals(error.getCode())) {
                return error;
            }
        }
        return null;
    }

    /**
     * Six digits with leading zeros, kept as a string so the zeros survive into logs and lookups.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public boolean getEvent() {
        return event;
    }

    /**
     * Lower-case strings that GZLLogManager matches exactly; only "info" and "error" appear in
     * this enum.
     */
    @Override
    public String getLevel() {
        return level;
    }

    /**
     * The module is the middle part of the platform log tag, for example "GZLApp.Config.Fail" for
     * CONFIG_FAIL.
     */
    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
