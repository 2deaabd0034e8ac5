package uk.co.telvadex.restaurantcalc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int Calc=0x7f060008;
        public static final int EditText01=0x7f060001;
        public static final int LessPeople=0x7f060004;
        public static final int Messages1=0x7f06000c;
        public static final int Messages2=0x7f06000d;
        public static final int MorePeople=0x7f060006;
        public static final int NumPeople=0x7f060005;
        public static final int PeopleList=0x7f060009;
        public static final int ScrollView01=0x7f060000;
        public static final int TextView01=0x7f060003;
        public static final int TextView02=0x7f060007;
        public static final int Tip=0x7f06000b;
        public static final int TipLabel=0x7f06000a;
        public static final int TotalCost=0x7f060002;
        public static final int item01=0x7f06000e;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
