/*
 * Declares the content provider behind every table adapter in this package. Its authority string
 * identifies it to the content resolver, and CONTENT_URI is the base to which each adapter appends
 * its table name. The constructor hands the parent class a database name, the version 1 and the
 * creation statement of each table, including the how-to tables and one table from the inventory
 * package.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The place app's database: the content that the content refresh downloads, the how-to guides
 * and the XML display settings.
 */
public class ContentProviderDB extends TablesContentProvider {
    /**
     * Must match the authority the provider is registered under in the manifest, or resolver calls
     * on CONTENT_URI find no provider.
     */
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.main";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // Each statement uses CREATE TABLE IF NOT EXISTS, so running them again leaves existing
        // tables untouched; it also means a changed column list does not reach a table that
        // already exists on the device. The how-to statements come from a Kotlin companion object,
        // hence the Companion getters, and the store table is named in full because it lives in
        // the inventory package.
        super("MainDatabase", 1,
                AdsImageTableAdapter.CREATE_TABLE,
                AdsSubThemesTableAdapter.CREATE_TABLE,
                AdsTableAdapter.CREATE_TABLE,
                AdsThemeTableAdapter.CREATE_TABLE,
                AlertsTableAdapter.CREATE_TABLE,
                CouponsTableAdapter.CREATE_TABLE,
                EventCategoryTableAdapter.CREATE_TABLE,
                EventsHomeTableAdapter.CREATE_TABLE,
                EventsNewsTableAdapter.CREATE_TABLE,
                EventsTableAdapter.CREATE_TABLE,
                GalleryCategoriesTableAdapter.CREATE_TABLE,
                HomeItemTableAdapter.CREATE_TABLE,
                ItinaryTableAdapter.CREATE_TABLE,
                ItinaryPlacesTableAdapter.CREATE_TABLE,
                LanguagesTableAdapter.CREATE_TABLE,
                MyContactsTableAdapter.CREATE_TABLE,
                MyContacts2TableAdapter.CREATE_TABLE,
                MyContacts3TableAdapter.CREATE_TABLE,
                MyContacts4TableAdapter.CREATE_TABLE,
                MyContacts5TableAdapter.CREATE_TABLE,
                NewsTableAdapter.CREATE_TABLE,
                NotifyThemesTableAdapter.CREATE_TABLE,
                PicturesTableAdapter.CREATE_TABLE,
                PlaceEventsTableAdapter.CREATE_TABLE,
                PlacesTableAdapter.CREATE_TABLE,
                StoreCategoriesTableAdapter.CREATE_TABLE,
                StoreCountriesTableAdapter.CREATE_TABLE,
                StoreItemFileTableAdapter.CREATE_TABLE,
                StoreItemsTableAdapter.CREATE_TABLE,
                StoreSubCategoriesTableAdapter.CREATE_TABLE,
                ThemeCategoriesTableAdapter.CREATE_TABLE,
                ThemesTableAdapter.CREATE_TABLE,
                VideosTableAdapter.CREATE_TABLE,
                HowToTableAdapter.Companion.getCREATE_TABLE_HOW_TO(),
                HowToTableAdapter.Companion.getCREATE_TABLE_HOW_TO_QUESTION(),
                HowToTableAdapter.Companion.getCREATE_TABLE_HOW_TO_RESPONSE(),
                HowToTableAdapter.Companion.getCREATE_TABLE_HOW_TO_BLOC(),
                XMLDisplayTableAdapter.CREATE_TABLE,
                com.sollatra.FFTriathlon.controls.db.inventory.StoreTableAdapter.CREATE_TABLE);
    }
}
