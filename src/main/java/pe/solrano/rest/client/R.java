package pe.solrano.rest.client;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int listcolor=0x7f050000;
    }
    public static final class drawable {
        public static final int reminder=0x7f020000;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f060003;
        public static final int LinearLayout02=0x7f060006;
        public static final int TextView01=0x7f06000b;
        public static final int btnSearch=0x7f060002;
        public static final int emptyTextView=0x7f060009;
        public static final int icon=0x7f06000a;
        public static final int insert=0x7f060000;
        public static final int label=0x7f06000c;
        public static final int product_edit_button=0x7f060008;
        public static final int product_edit_description=0x7f060007;
        public static final int product_edit_name=0x7f060005;
        public static final int product_edit_natural_key=0x7f060004;
        public static final int txtSearch=0x7f060001;
    }
    public static final class layout {
        public static final int listmenu=0x7f030000;
        public static final int main=0x7f030001;
        public static final int product_edit=0x7f030002;
        public static final int product_list=0x7f030003;
        public static final int product_row=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int no_products=0x7f040001;
        public static final int menu_delete=0x7f040002;
        public static final int product_edit_back=0x7f040003;
    }
}
