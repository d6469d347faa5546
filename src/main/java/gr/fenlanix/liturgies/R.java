package gr.fenlanix.liturgies;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_menu_back=0x7f020000;
        public static final int ic_menu_forward=0x7f020001;
        public static final int ic_menu_home=0x7f020002;
        public static final int ic_menu_preferences=0x7f020003;
        public static final int icon=0x7f020004;
    }
    public static final class id {
        public static final int myBack=0x7f060004;
        public static final int myHome=0x7f060002;
        public static final int myLabel=0x7f060001;
        public static final int myLang=0x7f060003;
        public static final int myNext=0x7f060005;
        public static final int poemtxt=0x7f060000;
    }
    public static final class layout {
        public static final int maintext=0x7f030000;
        public static final int rowlayout=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int backtxt=0x7f040003;
        public static final int forwardtxt=0x7f040004;
        public static final int hometxt=0x7f040002;
        public static final int lang_english=0x7f040007;
        public static final int lang_label=0x7f040001;
        public static final int lang_modern=0x7f040006;
        public static final int lang_original=0x7f040005;
    }
}
