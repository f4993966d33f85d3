/*
 * Names each fragment lifecycle stage, from attach through detach, with ordinals rising in the
 * order the stages occur.
 */
package com.calverex.smart.homepage.trigger.api.enums

enum class FragmentLifecycleEnum {
    /**
     * 启动fragment
     */
    ON_ATTACH,

    /**
     * fragment创建成功
     */
    ON_CREATE,

    /**
     * Stage where the fragment builds its view.
     */
    ON_CREATE_VIEW,

    /**
     * Stage right after the view exists.
     */
    ON_VIEW_CREATED,

    ON_ACTIVITY_CREATED,

    /**
     * fragment可见
     */
    ON_START,

    /**
     * fragment活跃
     */
    ON_RESUME,

    /**
     * fragment不活跃
     */
    ON_PAUSE,

    /**
     * fragment不可见
     */
    ON_STOP,

    /**
     * Stage where the view is torn down, before the fragment itself.
     */
    ON_DESTROY_VIEW,

    /**
     * 销毁fragment
     */
    ON_DESTROY,

    /**
     * 卸载fragment
     */
    ON_DETACH,
}
