package com.sollatra.FFTriathlon.controls.db.main

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.howto.HowTo
import com.sollatra.FFTriathlon.objects.howto.HowToBloc
import com.sollatra.FFTriathlon.objects.howto.HowToQuestion
import com.sollatra.FFTriathlon.objects.howto.HowToResponse

import java.util.ArrayList

/**
 * Adapteur des tables how_to.
 * @category db
 */

class HowToTableAdapter(//--------------------------------------------------------------------------------------------------------------------------------------
        // Propriétes
        //--------------------------------------------------------------------------------------------------------------------------------------
        /**
         * Contexte de l'application.
         */
        private val mContext: Context) {
    /**
     * Retourne la liste de toutes les migrations.
     */
    fun getHowTos(): List<HowTo> {
        val list = ArrayList<HowTo>()

        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO)

        // Création du curseur, et exécution de la requête.
        val cur = mContext.contentResolver.query(uri, null, null, null, null)!!

        // A fresh cursor sits before the first row, so moveToNext visits every row. An empty table
        // yields an empty list.
        while (cur.moveToNext()) {
            // Création de l'objet à retourner.
            val howTo = HowTo()

            // getColumnIndex returns -1 for a name the table lacks. These names must match the
            // CREATE TABLE strings below, or the getters fail. A NULL integer column reads back as
            // 0.
            howTo.howToId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_ID))
            howTo.howToTitle = cur.getString(cur.getColumnIndex(COL_HOW_TO_TITLE))
            howTo.howToOrder = cur.getInt(cur.getColumnIndex(COL_HOW_TO_ORDER))
            howTo.howToVersion = cur.getInt(cur.getColumnIndex(COL_HOW_TO_VERSION))

            list.add(howTo)
        }
        // Closing releases the cursor's window. The list is already filled, so it stays valid
        // afterwards.
        cur.close()

        return list
    }

    fun addHowToBloc(howToBloc: HowToBloc) {
        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_BLOC)

        // Insertion.
        val values = ContentValues()
        values.put(COL_HOW_TO_BLOC_ID, howToBloc.howToBlocId)
        // howToQuestionId is the column that ties a bloc to its question. Blocs are later fetched
        // by this value.
        values.put(COL_HOW_TO_QUESTION_ID, howToBloc.howToQuestionId)
        values.put(COL_HOW_TO_BLOC_ORDER, howToBloc.howToBlocOrder)
        values.put(COL_HOW_TO_BLOC_TITLE, howToBloc.howToBlocTitle)
        values.put(COL_HOW_TO_BLOC_CONTENT, howToBloc.howToBlocContent)
        // Blocs store their picture under the question picture column name. The bloc table
        // declares that same column, and getBlocsWithHowToIdAndQuestionId reads it back.
        values.put(COL_HOW_TO_QUESTION_PICTURE, howToBloc.howToQuestionPicture)
        values.put(COL_HOW_TO_BLOC_LINK, howToBloc.howToBlocLink)
        mContext.contentResolver.insert(uri, values)
    }

    /**
     * Enregistrer une réponse à une question.
     * @param howToResponse {HowToResponse}
     */
    fun addHowToResponse(howToResponse: HowToResponse) {
        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_RESPONSE)

        // Insertion.
        val values = ContentValues()
        values.put(COL_HOW_TO_RESPONSE_ID, howToResponse.howToResponseId)
        // The response is linked to its question only through howToQuestionId.
        values.put(COL_HOW_TO_QUESTION_ID, howToResponse.howToQuestionId)
        values.put(COL_HOW_TO_RESPONSE_TEXT, howToResponse.howToResponseText)
        values.put(COL_HOW_TO_RESPONSE_ORDER, howToResponse.howToResponseOrder)
        mContext.contentResolver.insert(uri, values)
    }

    /**
     * Enregistrer une question.
     * @param howToQuestion {HowToQuestion}
     */
    @Synchronized fun addHowToQuestion(howToQuestion: HowToQuestion) {
        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_QUESTION)

        // Insertion.
        val values = ContentValues()
        values.put(COL_HOW_TO_QUESTION_ID, howToQuestion.howToQuestionId)
        values.put(COL_HOW_TO_ID, howToQuestion.howToId)
        // A value of 0 marks this question as the starting one for its howTo, as read by
        // getHowToQuestionWithTriggerIdZero.
        values.put(COL_RESPONSE_TRIGGER_ID, howToQuestion.responseTriggerId)
        values.put(COL_HOW_TO_QUESTION_TITLE, howToQuestion.howToQuestionTitle)
        values.put(COL_HOW_TO_QUESTION_CONTENT, howToQuestion.howToQuestionContent)
        values.put(COL_HOW_TO_QUESTION_PICTURE, howToQuestion.howToQuestionPicture)
        mContext.contentResolver.insert(uri, values)
    }

    /**
     * Enregistrer une migration.
     * @param howTo {HowTo}
     */
    fun add(howTo: HowTo) {
        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO)

        // Insertion.
        val values = ContentValues()
        // Nothing in the table schema makes howToId unique. Adding the same HowTo twice stores two
        // rows, and getHowTos returns both.
        values.put(COL_HOW_TO_ID, howTo.howToId)
        values.put(COL_HOW_TO_TITLE, howTo.howToTitle)
        values.put(COL_HOW_TO_ORDER, howTo.howToOrder)
        values.put(COL_HOW_TO_VERSION, howTo.howToVersion)
        mContext.contentResolver.insert(uri, values)
    }

    /**
     * Retourne la liste de toutes les réponses associées à une question.
     * @param howToId
     * @param howToQuestionId ID de la question associée
     * @return List<HowToResponse>
     */
    fun getResponsesWithHowToIdAndQuestionId(howToId: Int, howToQuestionId: Int): List<HowToResponse> {
        val list = ArrayList<HowToResponse>()

        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_RESPONSE)

        // String de sélection.
        val selection = COL_HOW_TO_QUESTION_ID + "=" + howToQuestionId

        // Création du curseur, et exécution de la requête.
        val cur = mContext.contentResolver.query(uri, null, selection, null, COL_HOW_TO_RESPONSE_ORDER + " ASC")!!

        while (cur.moveToNext()) {
            // Création de l'objet à retourner.
            val response = HowToResponse()

            response.howToResponseId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_RESPONSE_ID))
            response.howToQuestionId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_QUESTION_ID))
            response.howToResponseOrder = cur.getInt(cur.getColumnIndex(COL_HOW_TO_RESPONSE_ORDER))
            response.howToResponseText = cur.getString(cur.getColumnIndex(COL_HOW_TO_RESPONSE_TEXT))

            list.add(response)
        }
        cur.close()

        return list
    }

    /**
     * Retourne la liste de tous les blocs associés à une question.
     * @param howToId
     * @param howToQuestionId ID de la question associée
     * @return List<HowToBloc>
     */
    fun getBlocsWithHowToIdAndQuestionId(howToId: Int, howToQuestionId: Int): List<HowToBloc> {
        val list = ArrayList<HowToBloc>()

        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_BLOC)

        // String de sélection.
        val selection = COL_HOW_TO_QUESTION_ID + "=" + howToQuestionId

        // Création du curseur, et exécution de la requête.
        val cur = mContext.contentResolver.query(uri, null, selection, null, COL_HOW_TO_BLOC_ORDER + " ASC")!!

        while (cur.moveToNext()) {
            // Création de l'objet à retourner.
            val bloc = HowToBloc()

            bloc.howToBlocId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_BLOC_ID))
            bloc.howToQuestionId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_QUESTION_ID))
            bloc.howToBlocOrder = cur.getInt(cur.getColumnIndex(COL_HOW_TO_BLOC_ORDER))
            bloc.howToBlocTitle = cur.getString(cur.getColumnIndex(COL_HOW_TO_BLOC_TITLE))
            bloc.howToBlocContent = cur.getString(cur.getColumnIndex(COL_HOW_TO_BLOC_CONTENT))
            bloc.howToBlocLink = cur.getString(cur.getColumnIndex(COL_HOW_TO_BLOC_LINK))
            bloc.howToQuestionPicture = cur.getString(cur.getColumnIndex(COL_HOW_TO_QUESTION_PICTURE))

            list.add(bloc)
        }
        cur.close()

        return list
    }

    /**
     * Retourne la question de départ associée à une migration.
     * @param howToId
     * @return HowToQuestion
     */
    fun getHowToQuestionWithTriggerIdZero(howToId: Int): HowToQuestion {
        // The object is created before the query, so the caller always gets a HowToQuestion and
        // never null, even when nothing matches.
        val question = HowToQuestion()

        // URI vers la table.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_QUESTION)

        // String de sélection.
        val selection = COL_HOW_TO_ID + "=" + howToId + " AND " + COL_RESPONSE_TRIGGER_ID + "=0"

        // Création du curseur, et exécution de la requête.
        val cur = mContext.contentResolver.query(uri, null, selection, null, null)!!

        // moveToFirst returns false on an empty cursor. In that case the method returns a
        // HowToQuestion with only its default field values. If several rows match, only the first
        // one the provider returns is read.
        if (cur.moveToFirst()) {
            question.howToQuestionId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_QUESTION_ID))
            question.howToId = cur.getInt(cur.getColumnIndex(COL_HOW_TO_ID))
            question.responseTriggerId = cur.getInt(cur.getColumnIndex(COL_RESPONSE_TRIGGER_ID))
            question.howToQuestionTitle = cur.getString(cur.getColumnIndex(COL_HOW_TO_QUESTION_TITLE))
            question.howToQuestionContent = cur.getString(cur.getColumnIndex(COL_HOW_TO_QUESTION_CONTENT))
            question.howToQuestionPicture = cur.getString(cur.getColumnIndex(COL_HOW_TO_QUESTION_PICTURE))
        }
        cur.close()

        return question
    }

    /**
     * Vider les tables.
     */
    fun clear() {
        // Vider la table des migrations.
        mContext.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO), null, null)

        // Vider la table des questions.
        mContext.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_QUESTION), null, null)

        // Vider la table des réponses.
        mContext.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_RESPONSE), null, null)

        // Vider la table des blocs.
        mContext.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME_HOW_TO_BLOC), null, null)
    }

    /**
     * The four tables declare no primary keys, unique constraints or foreign keys. Ids can repeat,
     * and clear() can delete them in any order. howToQuestionId and howToQuestionPicture share one
     * column name across several tables, so renaming either constant changes every table that uses
     * it.
     */
    companion object {
        //--------------------------------------------------------------------------------------------------------------------------------------
        // Constantes
        //--------------------------------------------------------------------------------------------------------------------------------------
        // Migrations.
        /**
         * Nom de la table
         */
        val TABLE_NAME_HOW_TO = "placeapp_pro_how_to"

        /**
         * Colonne : Id De la migration
         */
        val COL_HOW_TO_ID = "howToId"

        /**
         * Colonne : Nom de la migration
         */
        val COL_HOW_TO_TITLE = "howToTitle"

        /**
         * Colonne : Ordre de la migration
         */
        val COL_HOW_TO_ORDER = "howToOrder"

        /**
         * Colonne : Version de la migration
         */
        val COL_HOW_TO_VERSION = "howToVersion"

        /**
         * Création de la table how_to

         * @var string
         */
        val CREATE_TABLE_HOW_TO =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOW_TO + " (" +
                COL_HOW_TO_ID + " integer, " +
                COL_HOW_TO_TITLE + " text, " +
                COL_HOW_TO_ORDER + " integer, " +
                COL_HOW_TO_VERSION + " integer)"

        // Questions.
        /**
         * Nom de la table
         */
        val TABLE_NAME_HOW_TO_QUESTION = "placeapp_pro_how_to_question"

        /**
         * Colonne : Id de la question
         */
        val COL_HOW_TO_QUESTION_ID = "howToQuestionId"

        /**
         * Colonne : ID de la réponse déclencheuse
         */
        val COL_RESPONSE_TRIGGER_ID = "responseTriggerId"

        /**
         * Colonne : Texte de la question
         */
        val COL_HOW_TO_QUESTION_TITLE = "howToQuestionTitle"

        /**
         * Colonne : Description de la question
         */
        val COL_HOW_TO_QUESTION_CONTENT = "howToQuestionContent"

        /**
         * Colonne : Images de la question et du bloc
         */
        val COL_HOW_TO_QUESTION_PICTURE = "howToQuestionPicture"

        /**
         * Création de la table how_to_question

         * @var string
         */
        val CREATE_TABLE_HOW_TO_QUESTION =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOW_TO_QUESTION + " (" +
                COL_HOW_TO_QUESTION_ID + " integer, " +
                COL_HOW_TO_ID + " integer, " +
                COL_RESPONSE_TRIGGER_ID + " integer, " +
                COL_HOW_TO_QUESTION_CONTENT + " text, "+
                COL_HOW_TO_QUESTION_PICTURE + " text, " +
                COL_HOW_TO_QUESTION_TITLE + " text)"

        // Réponses.
        /**
         * Nom de la table
         */
        val TABLE_NAME_HOW_TO_RESPONSE = "placeapp_pro_how_to_response"

        /**
         * Colonne : Id de la réponse
         */
        val COL_HOW_TO_RESPONSE_ID = "howToResponseId"

        /**
         * Colonne : Description de la réponse
         */
        val COL_HOW_TO_RESPONSE_TEXT = "howToResponseText"

        /**
         * Colonne : Ordre d'apparition de la réponse
         */
        val COL_HOW_TO_RESPONSE_ORDER = "howToResponseOrder"

        /**
         * Création de la table how_to_response

         * @var string
         */
        val CREATE_TABLE_HOW_TO_RESPONSE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOW_TO_RESPONSE + " (" +
                        COL_HOW_TO_RESPONSE_ID + " integer, " +
                        COL_HOW_TO_QUESTION_ID + " integer, " +
                        COL_HOW_TO_RESPONSE_TEXT + " text, " +
                        COL_HOW_TO_RESPONSE_ORDER + " integer)"

        // Blocs.
        /**
         * Nom de la table
         */
        val TABLE_NAME_HOW_TO_BLOC = "placeapp_pro_how_to_bloc"

        /**
         * Colonne : Id du bloc
         */
        val COL_HOW_TO_BLOC_ID = "howToBlocId"

        /**
         * Colonne : Ordre du bloc
         */
        val COL_HOW_TO_BLOC_ORDER = "howToBlocOrder"

        /**
         * Colonne : Titre du bloc
         */
        val COL_HOW_TO_BLOC_TITLE = "howToBlocTitle"

        /**
         * Colonne : Description du bloc
         */
        val COL_HOW_TO_BLOC_CONTENT = "howToBlocContent"

        /**
         * Colonne : Lien disponible dans le bloc
         */
        val COL_HOW_TO_BLOC_LINK = "howToBlocLink"

        /**
         * Création de la table how_to_bloc

         * @var string
         */
        val CREATE_TABLE_HOW_TO_BLOC =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOW_TO_BLOC + " (" +
                        COL_HOW_TO_BLOC_ID + " integer, " +
                        COL_HOW_TO_QUESTION_ID + " integer, " +
                        COL_HOW_TO_BLOC_ORDER + " integer, " +
                        COL_HOW_TO_BLOC_TITLE + " text, " +
                        COL_HOW_TO_BLOC_CONTENT + " text, " +
                        COL_HOW_TO_QUESTION_PICTURE + " text, " +
                COL_HOW_TO_BLOC_LINK + " text)"
    }
}
