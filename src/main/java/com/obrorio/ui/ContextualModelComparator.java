/*
 * Orders contextual models by ascending getType, returning -1, 1 or 0. For types 3 and 1 it
 * returns 1, so type 1 sorts first.
 */
package com.obrorio.ui;

import com.obrorio.data.model.ContextualModel;

import java.util.Comparator;

final class ContextualModelComparator implements Comparator {
    ContextualModelComparator(ContextualModelActivity contextualModelActivity) {
    }

    @Override
    public final int compare(Object m1, Object m2) {
        ContextualModel model1 = (ContextualModel) m1;
        ContextualModel model2 = (ContextualModel) m2;
        return model1.getType() < model2.getType()
                ? -1
                : model1.getType() > model2.getType() ? 1 : 0;
    }
}
