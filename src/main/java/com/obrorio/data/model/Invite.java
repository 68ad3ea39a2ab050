/*
 * Immutable invite entry with an int type, an int avatar and a name, all fixed by the public
 * constructor and only read afterwards.
 */
package com.obrorio.data.model;

import com.obrorio.R;

public final class Invite {
    /**
     * These constants are not final, so their values 0, 1 and 2 hold only as long as no code
     * assigns to them.
     */
    public static int TYPE_FIRST = 0;

    public static int TYPE_SECOND = 1;

    public static int TYPE_THIRD = 2;

    private int type;

    private int avatar;

    private String name;

    private Invite() {
    }

    public Invite(int type, int avatar, String name) {
        this.type = type;
        this.avatar = avatar;
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final int getAvatar() {
        return avatar;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return "Invite{type=" + this.type + ", avatar=" + this.avatar + ", name='" + this.name + '\'' + '}';
    }
}
