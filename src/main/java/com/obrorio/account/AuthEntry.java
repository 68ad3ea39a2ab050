/*
 * Mutable holder for one Auth element's id, state and name. UserInfoManager.parseUserInfo fills it
 * and passes it in a list to AuthorityStore; name is only set, and read back nowhere but toString.
 */
package com.obrorio.account;

public final class AuthEntry
{
    private int id;
    private int state;
    private String name;

    @Override
    public final String toString()
    {
        return "Auth{" +
                "id=" + id +
                ", state=" + state +
                ", name='" + name + '\'' +
                '}';
    }

    public final int getId()
    {
        return id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final int getState()
    {
        return state;
    }

    public final void setState(int state)
    {
        this.state = state;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

}
