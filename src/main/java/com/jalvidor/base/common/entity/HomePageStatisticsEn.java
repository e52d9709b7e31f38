package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A topic group's home page statistics (topic-group/get-home-page-statistics-info), handed on as
 * they arrived.
 */
public class HomePageStatisticsEn extends EmptyPlaceholder {
}
