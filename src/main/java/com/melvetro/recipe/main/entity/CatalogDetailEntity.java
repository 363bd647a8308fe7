/*
 * Wraps a list of catalog child groups under the field name childs.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.util.List;

public class CatalogDetailEntity implements INoProguard {

    public List<CatalogDetailChildEntity> childs;
}
