package com.calverex.smart.personal.customer.service;

public final class R {
    private R() { }

    public static final class drawable {
        public static final int customer_service_tab_normal_local = 2131231334;
    
        public static final int customer_service_tab_selected_local = 2131231335;
    
        private drawable() { }
    }

    public static final class id {
        public static final int web_container = 2131369841;
    
        public static final int web_container_fragment = 2131369842;
    
        private id() { }
    }

    public static final class layout {
        public static final int activity_customer_service = 2131558636;
    
        private layout() { }
    }

    public static final class string {
        public static final int tab_customerservice = 2132027009;
    
        public static final int web_title = 2132030259;
    
        private string() { }
    }
}
