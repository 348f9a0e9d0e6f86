package com.calnelix.funnyvideo.buzzhunt.model.searchlist;

import com.calnelix.funnyvideo.buzzhunt.model.videosearch.SearchItem;

/**
 * A Video_Search_List row as the search player reads it: the same element as SearchItem.
 */
public class CategoryItem extends SearchItem {
}
