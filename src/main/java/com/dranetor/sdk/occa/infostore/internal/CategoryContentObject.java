/*
 * Makes an object's corporate and personal category sets reachable through ICategoryContent by
 * passing both getters on to InfoObject. Only objects built as this class can be cast to
 * ICategoryContent, as the example does after adding a document.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;

import java.util.Set;

/**
 * An object of a kind that holds categories.
 */
class CategoryContentObject extends InfoObject implements ICategoryContent
{
    public Set getCorporateCategories() throws SDKException
    {
        return super.getCorporateCategories();
    }

    public Set getPersonalCategories() throws SDKException
    {
        return super.getPersonalCategories();
    }
}
