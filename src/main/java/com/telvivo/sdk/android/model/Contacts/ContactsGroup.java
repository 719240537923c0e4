/*
 * One contact group parsed from JSON by the Google HTTP client, with its member count.
 */
package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;

public class ContactsGroup
{
    /**
     * A field missing from the JSON keeps its default: 0 for the numbers, null for the strings.
     */
    @Key
    public int id, count;
    @Key
    public String name, avatar, description;

    public ContactsGroup()
    {
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getDescription()
    {
        // description has a getter but no setter.
        return description;
    }
}
