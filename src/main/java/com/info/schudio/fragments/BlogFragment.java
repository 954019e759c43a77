package com.info.schudio.fragments;

import androidx.fragment.app.Fragment;

import com.info.schudio.model_classes.ArticleModel;

/**
 * Holds the blog post being shown, which HolderActivity shares
 */
public class BlogFragment extends Fragment {
    public static ArticleModel articleModel;
}
