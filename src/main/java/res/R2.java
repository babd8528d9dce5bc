/*
 * Groups the app's generated R ids into nested classes by resource kind, so player code names a
 * resource through R2. Every field is a plain copy of an R field of the same kind, and a new
 * resource needs both the resource itself and a matching field here.
 */
package res;

import com.calvoto.nasmo.R;

/**
 * The player library's names for its resources, over R.
 */
public final class R2 {

    /**
     * View ids used by the player's screens, named exactly as in R.id: buttons, groups, text
     * views, the seek bar and the surface view.
     */
    public static final class IdRes {
        public static final int btn_back = R.id.btn_back;
        public static final int btn_circle = R.id.btn_circle;
        public static final int btn_clear = R.id.btn_clear;
        public static final int btn_color = R.id.btn_color;
        public static final int btn_draw = R.id.btn_draw;
        public static final int btn_ff = R.id.btn_ff;
        public static final int btn_group = R.id.btn_group;
        public static final int btn_lesson = R.id.btn_lesson;
        public static final int btn_line = R.id.btn_line;
        public static final int btn_play = R.id.btn_play;
        public static final int btn_rw = R.id.btn_rw;
        public static final int btn_save = R.id.btn_save;
        public static final int btn_share = R.id.btn_share;
        public static final int btn_slow = R.id.btn_slow;
        public static final int btn_square = R.id.btn_square;
        public static final int btn_undo = R.id.btn_undo;
        public static final int control_container = R.id.control_container;
        public static final int guide_view = R.id.guide_view;
        public static final int help_group = R.id.help_group;
        public static final int loading_group = R.id.loading_group;
        public static final int memo_text = R.id.memo_text;
        public static final int percent_msg_text = R.id.percent_msg_text;
        public static final int percent_text = R.id.percent_text;
        public static final int place_text = R.id.place_text;
        public static final int remove_group = R.id.remove_group;
        public static final int save_group = R.id.save_group;
        public static final int seek_bar = R.id.seek_bar;
        public static final int slow_text = R.id.slow_text;
        public static final int surface_view = R.id.surface_view;
        public static final int tool_group = R.id.tool_group;
        public static final int tool_layout = R.id.tool_layout;
    }

    /**
     * Play and pause icons come in portrait and landscape forms, and the four draw colors are
     * numbered 1 to 4.
     */
    public static final class DrawableRes {
        public static final int btn_pause_landscape = R.drawable.btn_pause_landscape;
        public static final int btn_pause_portrait = R.drawable.btn_pause_portrait;
        public static final int btn_play_landscape = R.drawable.btn_play_landscape;
        public static final int btn_play_portrait = R.drawable.btn_play_portrait;
        public static final int draw_color_1 = R.drawable.draw_color_1;
        public static final int draw_color_2 = R.drawable.draw_color_2;
        public static final int draw_color_3 = R.drawable.draw_color_3;
        public static final int draw_color_4 = R.drawable.draw_color_4;
        public static final int lesson_finished = R.drawable.lesson_finished;
        public static final int lesson_unfinished = R.drawable.lesson_unfinished;
        /**
         * moveThumb and scaleThumb use camel-case names for the resources move_thumb and
         * scale_thumb, so a search for the resource name will not find these two fields.
         */
        public static final int moveThumb = R.drawable.move_thumb;
        public static final int scaleThumb = R.drawable.scale_thumb;
    }

    /**
     * These are color resource ids, not color values; a caller still resolves them through
     * Resources to get an ARGB int.
     */
    public static final class ColorRes {
        public static final int edit_color_1 = R.color.edit_color_1;
        public static final int edit_color_2 = R.color.edit_color_2;
        public static final int edit_color_3 = R.color.edit_color_3;
        public static final int edit_color_4 = R.color.edit_color_4;
        public static final int scaleColor = R.color.scaleColor;
    }

    /**
     * Ids of the slide_in and slide_out animation resources.
     */
    public static final class AnimationRes {
        public static final int slide_in = R.anim.slide_in;
        public static final int slide_out = R.anim.slide_out;
    }

    /**
     * String ids keep the resource names as they stand, so three are upper case and two lower
     * case; the text itself comes from Resources when used.
     */
    public static final class StringIds {
        public static final int DECODE_FAILED = R.string.DECODE_FAILED;
        public static final int NOT_ENOUGH_STORAGE = R.string.NOT_ENOUGH_STORAGE;
        public static final int PLAYBACK_FAILED = R.string.PLAYBACK_FAILED;
        public static final int degree = R.string.degree;
        public static final int download_failed = R.string.download_failed;
    }

    /**
     * Landscape and portrait control layouts, plus fragment_nasmo.
     */
    public static final class LayoutRes {
        public static final int control_layout_landscape = R.layout.control_layout_landscape;
        public static final int control_layout_portrait = R.layout.control_layout_portrait;
        public static final int fragment_nasmo = R.layout.fragment_nasmo;
    }

    /**
     * An array resource id; its items must be read through Resources.
     */
    public static final class ArrayRes {
        public static final int percent_messages = R.array.percent_messages;
    }

    /**
     * Dimension resource ids for drawing offsets; the pixel sizes must still be read through
     * Resources, for example with getDimensionPixelSize.
     */
    public static final class Dimens {
        public static final int circleOffset = R.dimen.circleOffset;
        public static final int lineOffset = R.dimen.lineOffset;
        public static final int rectOffsetX = R.dimen.rectOffsetX;
        public static final int rectOffsetY = R.dimen.rectOffsetY;
    }
}
