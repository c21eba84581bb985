package com.galvimex.sportfive.model.stream;

import java.util.List;

/**
 * Social post of the home stream, whatever its network.
 */
public interface BaseSocialItemModel {

    String getText();

    List<String> getHashTags();

    String getName();

    String getProfileImageUrl(int width, int height);

    String getProfileImageUrl();
}
