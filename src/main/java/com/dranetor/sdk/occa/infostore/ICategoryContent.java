package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.util.Set;

/**
 * An object that holds categories: sets of the IDs of category objects.
 */
public interface ICategoryContent
{
    Set getCorporateCategories() throws SDKException;

    Set getPersonalCategories() throws SDKException;
}
