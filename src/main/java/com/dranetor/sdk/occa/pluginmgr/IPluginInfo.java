package com.dranetor.sdk.occa.pluginmgr;

/**
 * A plugin: one kind of object.
 */
public interface IPluginInfo
{
    String getProgID();

    String getKind();

    int getType();

    boolean isSendable();

    /** True for a kind that holds categories. */
    boolean isCategoryContent();
}
