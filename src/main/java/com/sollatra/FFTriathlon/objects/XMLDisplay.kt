package com.sollatra.FFTriathlon.objects

/**
 * Display settings for one section; the defaults give the list display with the AN filter.
 */
class XMLDisplay {
    var sectionId = 0
    var displayType = "LIS" //"LIS" or "GRI"
    var filterType = "AN" //"AN" or "PAR"
    var defaultDisplay = "NON"
}
