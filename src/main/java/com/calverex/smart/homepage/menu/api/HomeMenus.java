/*
 * Holds string keys for home menu entries, each beginning with "home_menu_". There is no logic, so
 * menu items are told apart only by comparing these values.
 */
package com.calverex.smart.homepage.menu.api;

/**
 * 主页金刚区菜单定义映射表
 * <p>
 * 概述：对应金刚区里每一个菜单项的唯一标识

 */
public class HomeMenus {

    public static final String ADD = "home_menu_add";

    public static final String IPC = "home_menu_ipc";

    public static final String ENERGY = "home_menu_energy";

    public static final String AI_PLUS = "home_menu_ai_plus";

    public static final String AI_CHAT = "home_menu_ai_chat";

    public static final String SPEECH = "home_menu_speech";

    public static final String SECURITY = "home_menu_security";

    public static final String GATEWAY = "home_menu_gateway";

    public static final String HEALTH = "home_menu_health";

    /**
     * ALL is a key of its own, not a combination of the other values.
     */
    public static final String ALL = "home_menu_all";

    public static final String AI_ASSISTANT = "home_menu_ai_assistant";


}
