/*
 * Holds, as SQL text, the schema the local store builds: a list of scripts, each a list of
 * statements, where index 0 is the version-1 script. Nearly every table has an id primary key and
 * a value TEXT column for the record. Each also has key columns that fit the repository reading
 * it: always organisation_id, then feature_id, item_id, user_id or assessment_id as the comments
 * group them, and dirty where local changes wait to be synced. A new table goes in a new inner
 * list appended at the end, and only that new script takes the database to the next version.
 */
package io.aida.plato.store;

import java.util.Arrays;
import java.util.List;

/**
 * The schema of "carrot_db": script N brings a database from version N to N + 1, so version 1
 * creates every table. Tables named organisation_* hold the rows of every site, told apart by
 * organisation_id. A later change goes in a new script; the ones here stay as they are.
 */
public class Migrations {

    /**
     * No table declares a unique key beyond id, so "one value per site and feature" or "one row
     * per user and item" is kept by the code that writes rows; inserting twice gives two rows.
     * Every key column, organisation_id included, is TEXT, so lookups compare strings. Column
     * order differs between groups (the list tables put dirty last), which matters only to inserts
     * that do not name their columns. A conversation row gets unread 0 when unread is left out.
     * organisation_local_user_images declares no key, so SQLite's implicit rowid is its only row
     * number.
     */
    public static final List<List<String>> scripts = Arrays.asList(
            Arrays.asList(
                    // Shared by every site, keyed by the record's own id.
                    "CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, value TEXT)",
                    "CREATE TABLE authors (id INTEGER PRIMARY KEY AUTOINCREMENT, author_id TEXT, value TEXT)",
                    // One value per site (LevelRepository with a fixed tableName()).
                    "CREATE TABLE organisations (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT)",
                    "CREATE TABLE organisation_categories (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT)",
                    // One cached value per site and feature (FeatureLevelRepository).
                    "CREATE TABLE organisation_assessments (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_blogs (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_catalogues (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_challenges (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_connects (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_deleted_posts (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_event_calendars (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_exhibitors (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_faqs (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_galleries (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_home_screen (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_infos (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_job_states (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_jobs (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_leaderboards (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_lessons (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_marketplace_homes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_polls (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_posts (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_presentations (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_quizzes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_social_feed (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_social_tags (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_speakers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_spin_wheels (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_sponsor_categories (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_surveys (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_timeline_items (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    "CREATE TABLE organisation_web_views (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT)",
                    // ... narrowed further by item, or by assessment and user (ItemLevelRepository, or keys the
                    // store puts itself).
                    "CREATE TABLE organisation_connect_group_users (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_job_state_jobs (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_session_questions (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_assessment_questions (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, assessment_id TEXT, user_id TEXT)",
                    // One value per site and user (UserLevelRepository).
                    "CREATE TABLE organisation_private_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, user_id TEXT)",
                    // One row per user and item, dirty=1 until synced (DirtyItemRepository).
                    "CREATE TABLE organisation_user_data_points (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_favourite_companies (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_notification_likes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, user_id TEXT, item_id TEXT)",
                    // ... also keyed by feature (FeatureItemRepository).
                    "CREATE TABLE organisation_user_assessment_answers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_blog_likes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_blog_views (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_challenge_task_answers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_document_downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_event_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_event_rsvps (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_job_customer_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_job_worker_calls (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_poll_answers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_post_likes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_presentation_completions (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_presentation_likes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_presentation_schedules (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_private_messages_likes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_quiz_answers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_session_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_session_rsvps (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_survey_answers (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT)",
                    "CREATE TABLE organisation_user_video_completions (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, dirty INTEGER, feature_id TEXT, user_id TEXT, item_id TEXT, album_id TEXT)",
                    // Several rows per item, told apart by id (ItemListRepository).
                    "CREATE TABLE organisation_user_event_notes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, user_id TEXT, item_id TEXT, dirty INTEGER)",
                    "CREATE TABLE organisation_user_job_logs (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, user_id TEXT, item_id TEXT, dirty INTEGER)",
                    "CREATE TABLE organisation_user_session_notes (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, user_id TEXT, item_id TEXT, dirty INTEGER)",
                    "CREATE TABLE organisation_user_slot_requests (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, user_id TEXT, item_id TEXT, dirty INTEGER)",
                    "CREATE TABLE organisation_user_spinwheel_leads (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, feature_id TEXT, user_id TEXT, item_id TEXT, dirty INTEGER)",
                    // Tables with their own store code.
                    "CREATE TABLE organisation_user_conversations (id INTEGER PRIMARY KEY AUTOINCREMENT, organisation_id TEXT, value TEXT, user_id TEXT, item_id TEXT, unread INTEGER DEFAULT 0)",
                    "CREATE TABLE organisation_local_user_images (identity TEXT, user_id TEXT, organisation_id TEXT, path TEXT, caption TEXT, date TEXT, dirty INTEGER)"
            )
    );
}
