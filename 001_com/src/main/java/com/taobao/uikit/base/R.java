package com.taobao.uikit.base;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int layoutManager = 0x7f0401eb;

        public static final int reverseLayout = 0x7f04039f;

        public static final int spanCount = 0x7f0403eb;

        public static final int stackFromEnd = 0x7f040429;

        public static final int uik_autoScaleFeature = 0x7f040488;

        public static final int uik_binaryPageFeature = 0x7f04048a;

        public static final int uik_bottomLeftRadius = 0x7f04048b;

        public static final int uik_bottomRightRadius = 0x7f04048c;

        public static final int uik_bounceScrollFeature = 0x7f04048d;

        public static final int uik_cellAnimatorFeature = 0x7f04048e;

        public static final int uik_clickDrawableMaskFeature = 0x7f04048f;

        public static final int uik_clickViewMaskFeature = 0x7f040490;

        public static final int uik_cornerRadius = 0x7f040491;

        public static final int uik_dragToRefreshFeature = 0x7f040492;

        public static final int uik_imageShapeFeature = 0x7f040495;

        public static final int uik_imagesavefeature = 0x7f040496;

        public static final int uik_parallaxScrollFeature = 0x7f040497;

        public static final int uik_pencilShapeFeature = 0x7f040498;

        public static final int uik_pinnedHeaderFeature = 0x7f040499;

        public static final int uik_pullToRefreshFeature = 0x7f04049c;

        public static final int uik_ratioFeature = 0x7f04049d;

        public static final int uik_recyclerCellAnimatorFeature = 0x7f04049e;

        public static final int uik_rotateFeature = 0x7f04049f;

        public static final int uik_roundFeature = 0x7f0404a0;

        public static final int uik_roundRectFeature = 0x7f0404a1;

        public static final int uik_shapeType = 0x7f0404a2;

        public static final int uik_smoothRecyclerScrollFeature = 0x7f0404a4;

        public static final int uik_smoothScrollFeature = 0x7f0404a5;

        public static final int uik_stickyScrollFeature = 0x7f0404a6;

        public static final int uik_strokeColor = 0x7f0404a7;

        public static final int uik_strokeEnable = 0x7f0404a8;

        public static final int uik_strokeWidth = 0x7f0404a9;

        public static final int uik_topLeftRadius = 0x7f0404aa;

        public static final int uik_topRightRadius = 0x7f0404ab;
    }

    public static final class color {
        private color() {
        }

        public static final int uik_A_orange = 0x7f06027a;

        public static final int uik_choice_divider = 0x7f06027b;

        public static final int uik_dialog_bg = 0x7f06027c;

        public static final int uik_text_color = 0x7f06027d;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07014d;

        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07014e;

        public static final int item_touch_helper_swipe_escape_velocity = 0x7f07014f;

        public static final int uik_choice_height = 0x7f0701cf;

        public static final int uik_choice_padding = 0x7f0701d0;

        public static final int uik_choice_text_size = 0x7f0701d1;

        public static final int uik_choice_width = 0x7f0701d2;

        public static final int uik_divider_height = 0x7f0701d3;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int uik_imagesave_btn = 0x7f08050e;
    }

    public static final class id {
        private id() {
        }

        public static final int divider = 0x7f0902e9;

        public static final int image_choice = 0x7f090471;

        public static final int item_touch_helper_previous_elevation = 0x7f09049d;

        public static final int roundRectShape = 0x7f0907c0;

        public static final int roundShape = 0x7f0907c1;
    }

    public static final class layout {
        private layout() {
        }

        public static final int uik_choice_divider = 0x7f0b032a;

        public static final int uik_image_save_choice = 0x7f0b032b;

        public static final int uik_image_save_dialog = 0x7f0b032c;
    }

    public static final class string {
        private string() {
        }

        public static final int uik_save_image = 0x7f0f0455;

        public static final int uik_save_image_fail = 0x7f0f0456;

        public static final int uik_save_image_fail_full = 0x7f0f0457;

        public static final int uik_save_image_fail_get = 0x7f0f0458;

        public static final int uik_save_image_success = 0x7f0f0459;

        public static final int uik_see_origin = 0x7f0f045a;
    }

    public static final class style {
        private style() {
        }

        public static final int uik_imagesavechoice = 0x7f1002bb;

        public static final int uik_imagesavedialog = 0x7f1002bc;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FeatureNameSpace = {
                0x7f040488, 0x7f04048a, 0x7f04048d, 0x7f04048e, 0x7f04048f, 0x7f040490,
                0x7f040492, 0x7f040495, 0x7f040496, 0x7f040497, 0x7f040498, 0x7f040499, 0x7f04049c,
                0x7f04049d, 0x7f04049e, 0x7f04049f, 0x7f0404a0, 0x7f0404a1, 0x7f0404a4, 0x7f0404a5,
                0x7f0404a6};

        public static final int FeatureNameSpace_uik_autoScaleFeature = 0;

        public static final int FeatureNameSpace_uik_binaryPageFeature = 1;

        public static final int FeatureNameSpace_uik_bounceScrollFeature = 2;

        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 3;

        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 4;

        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 5;

        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 6;

        public static final int FeatureNameSpace_uik_imageShapeFeature = 7;

        public static final int FeatureNameSpace_uik_imagesavefeature = 8;

        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 9;

        public static final int FeatureNameSpace_uik_pencilShapeFeature = 10;

        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 11;

        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 12;

        public static final int FeatureNameSpace_uik_ratioFeature = 13;

        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 14;

        public static final int FeatureNameSpace_uik_rotateFeature = 15;

        public static final int FeatureNameSpace_uik_roundFeature = 16;

        public static final int FeatureNameSpace_uik_roundRectFeature = 17;

        public static final int FeatureNameSpace_uik_smoothRecyclerScrollFeature = 18;

        public static final int FeatureNameSpace_uik_smoothScrollFeature = 19;

        public static final int FeatureNameSpace_uik_stickyScrollFeature = 20;

        public static final int[] ImageShapeFeature = {
                0x7f04048b, 0x7f04048c, 0x7f040491, 0x7f0404a2, 0x7f0404a7,
                0x7f0404a8, 0x7f0404a9, 0x7f0404aa, 0x7f0404ab};

        public static final int ImageShapeFeature_uik_bottomLeftRadius = 0;

        public static final int ImageShapeFeature_uik_bottomRightRadius = 1;

        public static final int ImageShapeFeature_uik_cornerRadius = 2;

        public static final int ImageShapeFeature_uik_shapeType = 3;

        public static final int ImageShapeFeature_uik_strokeColor = 4;

        public static final int ImageShapeFeature_uik_strokeEnable = 5;

        public static final int ImageShapeFeature_uik_strokeWidth = 6;

        public static final int ImageShapeFeature_uik_topLeftRadius = 7;

        public static final int ImageShapeFeature_uik_topRightRadius = 8;

        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f0401eb, 0x7f04039f, 0x7f0403eb, 0x7f040429
        };

        public static final int RecyclerView_android_descendantFocusability = 1;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_layoutManager = 2;

        public static final int RecyclerView_reverseLayout = 3;

        public static final int RecyclerView_spanCount = 4;

        public static final int RecyclerView_stackFromEnd = 5;
    }
}
