package androidx.coordinatorlayout;

public final class R {

    private R() {
    }

    public static final class attr {

        public static int coordinatorLayoutStyle = 0x7f040184;
        public static int keylines = 0x7f04028c;
        public static int layout_anchor = 0x7f040296;
        public static int layout_anchorGravity = 0x7f040297;
        public static int layout_behavior = 0x7f040298;
        public static int layout_dodgeInsetEdges = 0x7f0402c5;
        public static int layout_insetEdge = 0x7f0402ce;
        public static int layout_keyline = 0x7f0402cf;
        public static int statusBarBackground = 0x7f0403e0;

        private attr() {
        }

    }

    public static final class id {

        public static int bottom = 0x7f0a01b3;
        public static int end = 0x7f0a0246;
        public static int left = 0x7f0a02e4;
        public static int none = 0x7f0a0464;
        public static int right = 0x7f0a04c8;
        public static int start = 0x7f0a051b;
        public static int top = 0x7f0a0564;

        private id() {
        }

    }

    public static final class style {

        public static int Widget_Support_CoordinatorLayout = 0x7f130462;

        private style() {
        }

    }

    public static final class styleable {

        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] CoordinatorLayout = {0x7f04028c, 0x7f0403e0};
        public static int[] CoordinatorLayout_Layout = {0x10100b3, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f0402c5, 0x7f0402ce, 0x7f0402cf};

        private styleable() {
        }

    }

}
