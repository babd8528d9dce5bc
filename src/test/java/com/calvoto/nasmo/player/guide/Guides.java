/*
 * Lives in the guide package, which lets it read currentGuide and guideList directly.
 */
package com.calvoto.nasmo.player.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a NasmoGuideView holds: the type of the guide under edit and of the placed ones.
 */
public class Guides {
    public static int editing(NasmoGuideView view) {
        // Returns 0 when no guide is under edit; otherwise it returns a type that callers compare
        // with GuideType constants.
        return view.currentGuide == null ? 0 : view.currentGuide.type;
    }

    /**
     * Copies the types in list order, one per placed guide, so duplicates show up as repeats.
     */
    public static List<Integer> placed(NasmoGuideView view) {
        List<Integer> types = new ArrayList<>();
        for (Guide guide : view.guideList) {
            types.add(guide.type);
        }
        return types;
    }
}
