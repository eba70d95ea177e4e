package com.dranetor.sdk.occa.pluginmgr;

/**
 * The plugins of the server; null for one that it doesn't have.
 */
public interface IPluginMgr
{
    IPluginInfo getPluginInfo(String progID);

    IPluginInfo getPluginInfo(Integer type);
}
