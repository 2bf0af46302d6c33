/*
 * Turns XML text into objects of the model package with XStream. Each public method builds a fresh
 * XStream through createXStream, registers the element aliases, attribute mappings, implicit
 * collections and converters that one document layout needs, and calls fromXML once. No parser or
 * other state is shared between methods or calls, so the same class can be mapped differently in
 * different methods without conflict. Some methods first cut the input so it starts at the
 * expected root tag and return null when that tag is absent. Some catch every exception and return
 * null, and the rest let parse failures reach the caller.
 */
package com.torrevan.android.utils;

import android.util.Log;

import com.torrevan.android.model.BulletinPOJO;
import com.torrevan.android.model.BulletinsPOJO;
import com.torrevan.android.model.ChannelPOJO;
import com.torrevan.android.model.ConfigPOJO;
import com.torrevan.android.model.ConfigRadiosPOJO;
import com.torrevan.android.model.ConfigVideoPOJO;
import com.torrevan.android.model.CoursePOJO;
import com.torrevan.android.model.CourseVideosPOJO;
import com.torrevan.android.model.DayPOJO;
import com.torrevan.android.model.FeedPOJO;
import com.torrevan.android.model.GroupPOJO;
import com.torrevan.android.model.HolePOJO;
import com.torrevan.android.model.HolePlayOffPOJO;
import com.torrevan.android.model.HolesPOJO;
import com.torrevan.android.model.ItemPOJO;
import com.torrevan.android.model.LeaderboardContainerPOJO;
import com.torrevan.android.model.LeaderboardPOJO;
import com.torrevan.android.model.MediaContentPOJO;
import com.torrevan.android.model.MediaGroupPOJO;
import com.torrevan.android.model.MediaPOJO;
import com.torrevan.android.model.NewsItemPOJO;
import com.torrevan.android.model.NewsPOJO;
import com.torrevan.android.model.OnAirPOJO;
import com.torrevan.android.model.PlayOffPOJO;
import com.torrevan.android.model.PlayerBioPOJO;
import com.torrevan.android.model.PlayerPOJO;
import com.torrevan.android.model.PlayerPlayOffPOJO;
import com.torrevan.android.model.PlayerProfilesPOJO;
import com.torrevan.android.model.PlayerScorecardPOJO;
import com.torrevan.android.model.PlayerTeePOJO;
import com.torrevan.android.model.PlayersPlayOffPOJO;
import com.torrevan.android.model.RoundPOJO;
import com.torrevan.android.model.RssPOJO;
import com.torrevan.android.model.SchedulePOJO;
import com.torrevan.android.model.ScorePOJO;
import com.torrevan.android.model.ScorePlayOffPOJO;
import com.torrevan.android.model.ScoresPlayOffPOJO;
import com.torrevan.android.model.SessionPOJO;
import com.torrevan.android.model.SettingPOJO;
import com.torrevan.android.model.StatPOJO;
import com.torrevan.android.model.TeeTimesPOJO;
import com.torrevan.android.model.VideoHolePOJO;
import com.torrevan.android.model.VideoStatsPOJO;
import com.torrevan.android.model.WeatherFeedPOJO;
import com.torrevan.android.model.WeatherPOJO;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Holds only static methods and no fields, so the methods can be called in any order and from any
 * thread without touching shared state.
 */
public class XUtils {

    /**
     * Reads a config document whose root is config. The result holds feeds, settings, schedules of
     * video and radio entries with their on-air windows, and sessions. Nothing is caught here, so
     * malformed XML or a type outside the allowed set throws to the caller.
     */
    public static ConfigPOJO parseConfig(String in) {
        XStream xs = createXStream();

        // Root element config maps to ConfigPOJO; without this alias fromXML could not resolve the
        // root element to any class.
        xs.alias("config", ConfigPOJO.class);
        // feed
        xs.useAttributeFor(FeedPOJO.class, "name");
        xs.useAttributeFor(FeedPOJO.class, "value");
        xs.useAttributeFor(FeedPOJO.class, "timestamp");
        xs.alias("feed", FeedPOJO.class);

        // setting
        xs.useAttributeFor(SettingPOJO.class, "name");
        xs.useAttributeFor(SettingPOJO.class, "value");
        xs.alias("setting", SettingPOJO.class);

        xs.useAttributeFor(OnAirPOJO.class, "date");
        xs.useAttributeFor(OnAirPOJO.class, "starttime");
        xs.useAttributeFor(OnAirPOJO.class, "endtime");
        xs.alias("onair", OnAirPOJO.class);

        // schedules
        xs.alias("schedule", SchedulePOJO.class);
        xs.alias("video", ConfigVideoPOJO.class);
        xs.useAttributeFor(ConfigVideoPOJO.class, "name");
        xs.useAttributeFor(ConfigVideoPOJO.class, "available");
        xs.useAttributeFor(ConfigVideoPOJO.class, "url");
        xs.useAttributeFor(ConfigVideoPOJO.class, "androidurl");
        xs.useAttributeFor(ConfigVideoPOJO.class, "countries");
        xs.useAttributeFor(ConfigVideoPOJO.class, "title");
        // Video elements placed directly under schedule, with no wrapper element, are gathered
        // into the schedule's videos list.
        xs.addImplicitCollection(SchedulePOJO.class, "videos", ConfigVideoPOJO.class);
        // Each video's onair child elements are gathered into that video's field named video, so
        // one video can carry several on-air windows.
        xs.addImplicitCollection(ConfigVideoPOJO.class, "video", OnAirPOJO.class);
        xs.alias("radio", ConfigRadiosPOJO.class);
        xs.useAttributeFor(ConfigRadiosPOJO.class, "name");
        xs.useAttributeFor(ConfigRadiosPOJO.class, "available");
        xs.useAttributeFor(ConfigRadiosPOJO.class, "url");
        xs.useAttributeFor(ConfigRadiosPOJO.class, "androidurl");
        xs.useAttributeFor(ConfigRadiosPOJO.class, "countries");
        xs.useAttributeFor(ConfigRadiosPOJO.class, "title");
        // Radio elements get the same treatment: those directly under schedule fill the radios
        // list, and each radio's onair children fill its radio field.
        xs.addImplicitCollection(SchedulePOJO.class, "radios", ConfigRadiosPOJO.class);
        xs.addImplicitCollection(ConfigRadiosPOJO.class, "radio", OnAirPOJO.class);

        // session
        xs.useAttributeFor(SessionPOJO.class, "title");
        xs.useAttributeFor(SessionPOJO.class, "date");
        xs.alias("session", SessionPOJO.class);

        ConfigPOJO pojo = (ConfigPOJO) xs.fromXML(in);
        // Serialises the whole parsed tree back to XML just to log it, so every call pays for a
        // second full pass over the data.
        Log.d("DEBUG", "PARSED:" + xs.toXML(pojo));
        return pojo;
    }

    /**
     * Parses a news list after dropping everything before the first news tag. For example, an
     * input of "header text<news><item>…" is parsed from "<news>" on. Returns null when no such
     * tag exists. A null input throws from indexOf, and parse errors are not caught.
     */
    public static NewsPOJO parseNews(String in) {
        int idx = in.indexOf("<news>");
        if (idx == -1) {
            return null;
        } else {
            in = in.substring(idx);
        }

        XStream xstream = createXStream();
        // Item elements directly under news fill its news list.
        xstream.addImplicitCollection(NewsPOJO.class, "news", NewsItemPOJO.class);
        xstream.alias("news", NewsPOJO.class);
        xstream.alias("item", NewsItemPOJO.class);
        // Both names map to MediaPOJO, so a thumbnail and a content entry are read alike, with
        // url, width, height and type taken from attributes.
        xstream.alias("media_thumbnail", MediaPOJO.class);
        xstream.alias("media_content", MediaPOJO.class);
        xstream.useAttributeFor(MediaPOJO.class, "url");
        xstream.useAttributeFor(MediaPOJO.class, "width");
        xstream.useAttributeFor(MediaPOJO.class, "height");
        xstream.useAttributeFor(MediaPOJO.class, "type");
        return (NewsPOJO) xstream.fromXML(in);
    }

    /**
     * Same trimming and null rule as parseNews, keyed on the bulletins tag. Each bulletin element
     * goes into the bulletins list.
     */
    public static BulletinsPOJO parseBulletins(String in) {
        int idx = in.indexOf("<bulletins>");
        if (idx == -1) {
            return null;
        } else {
            in = in.substring(idx);
        }

        XStream xstream = createXStream();
        xstream.addImplicitCollection(BulletinsPOJO.class, "bulletins", BulletinPOJO.class);
        xstream.alias("bulletins", BulletinsPOJO.class);
        xstream.alias("bulletin", BulletinPOJO.class);

        // A converter registered this way takes priority over XStream's default reflection
        // converter for the types it accepts, so those types are read by BulletinConverter instead
        // of field by field.
        xstream.registerConverter(new BulletinConverter());

        return (BulletinsPOJO) xstream.fromXML(in);
    }

    /**
     * Parses a weather feed rooted at WeatherFeed with no trimming or catching, so any parse
     * failure throws to the caller.
     */
    public static WeatherFeedPOJO parseWeather(String in) {
        XStream xstream = createXStream();
        xstream.alias("WeatherFeed", WeatherFeedPOJO.class);
        xstream.alias("Weather", WeatherPOJO.class);
        xstream.useAttributeFor(WeatherPOJO.class, "timestamp");
        return (WeatherFeedPOJO) xstream.fromXML(in);
    }

    /**
     * Parses a leaderboard rooted at twii_data. pojo starts as null and is set only after fromXML
     * succeeds, so any failure, including a null input, is printed and the caller receives null.
     */
    public static LeaderboardContainerPOJO parseLeaderboard(String in) {
        LeaderboardContainerPOJO pojo = null;
        try {
            XStream xs = createXStream();

            xs.alias("twii_data", LeaderboardContainerPOJO.class);
            xs.useAttributeFor(LeaderboardContainerPOJO.class, "last_updated");
            xs.alias("leaderboard", LeaderboardPOJO.class);
            xs.useAttributeFor(LeaderboardPOJO.class, "id");
            xs.useAttributeFor(LeaderboardPOJO.class, "cut_id");
            xs.useAttributeFor(LeaderboardPOJO.class, "status");
            // Player here maps PlayerPOJO with leaderboard attributes such as position, score and
            // rounds r1 to r4. parsePlayers maps the same class under player with other
            // attributes; separate XStream instances keep the two setups apart.
            xs.alias("Player", PlayerPOJO.class);
            xs.useAttributeFor(PlayerPOJO.class, "id");
            xs.useAttributeFor(PlayerPOJO.class, "country");
            xs.useAttributeFor(PlayerPOJO.class, "last_hole_topar");
            xs.useAttributeFor(PlayerPOJO.class, "position");
            xs.useAttributeFor(PlayerPOJO.class, "position_int");
            xs.useAttributeFor(PlayerPOJO.class, "last_played");
            xs.useAttributeFor(PlayerPOJO.class, "name");
            xs.useAttributeFor(PlayerPOJO.class, "hole");
            xs.useAttributeFor(PlayerPOJO.class, "score");
            xs.useAttributeFor(PlayerPOJO.class, "score_int");
            xs.useAttributeFor(PlayerPOJO.class, "last_hole_in_one");
            xs.useAttributeFor(PlayerPOJO.class, "r1");
            xs.useAttributeFor(PlayerPOJO.class, "r2");
            xs.useAttributeFor(PlayerPOJO.class, "r3");
            xs.useAttributeFor(PlayerPOJO.class, "r4");
            xs.useAttributeFor(PlayerPOJO.class, "tot");

            // Player elements directly under leaderboard fill its players list.
            xs.addImplicitCollection(LeaderboardPOJO.class, "players", PlayerPOJO.class);
            pojo = (LeaderboardContainerPOJO) xs.fromXML(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * Parses player profiles starting at the PlayerProfiles tag. It returns null when that tag is
     * missing and lets parse errors throw. Each player element becomes a PlayerPOJO in the players
     * list, with country, id, name and photo read from attributes.
     */
    public static PlayerProfilesPOJO parsePlayers(String in) {
        int idx = in.indexOf("<PlayerProfiles>");
        if (idx == -1) {
            return null;
        }
        in = in.substring(idx);
        XStream xs = createXStream();
        xs.alias("PlayerProfiles", PlayerProfilesPOJO.class);
        xs.alias("player", PlayerPOJO.class);
        xs.addImplicitCollection(PlayerProfilesPOJO.class, "players", PlayerPOJO.class);
        xs.useAttributeFor(PlayerPOJO.class, "country");
        xs.useAttributeFor(PlayerPOJO.class, "playerId");
        xs.useAttributeFor(PlayerPOJO.class, "playerName");
        xs.useAttributeFor(PlayerPOJO.class, "photo");
        return (PlayerProfilesPOJO) xs.fromXML(in);
    }

    /**
     * Parses one player's scorecard, where the root element player maps to PlayerScorecardPOJO
     * rather than to PlayerPOJO as in parsePlayers. The result carries a bio, holes, rounds with
     * per-hole scores, and stats. Failures are printed and yield null.
     */
    public static PlayerScorecardPOJO parsePlayerScorecard(String in) {
        PlayerScorecardPOJO pojo = null;
        try {
            XStream xs = createXStream();
            xs.alias("player", PlayerScorecardPOJO.class);
            xs.useAttributeFor(PlayerScorecardPOJO.class, "id");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "tournament");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "tournid");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "status");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "total");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "current_round");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "last_round_completed");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "position");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "score");
            xs.useAttributeFor(PlayerScorecardPOJO.class, "link");
            // bio
            xs.alias("bio", PlayerBioPOJO.class);
            // PlayerBioConverter takes over reading the bio type instead of the default field
            // mapping.
            xs.registerConverter(new PlayerBioConverter());

            // hole
            xs.alias("hole", HolePOJO.class);
            xs.useAttributeFor(HolePOJO.class, "no");
            xs.useAttributeFor(HolePOJO.class, "par");

            // round
            xs.alias("round", RoundPOJO.class);
            xs.useAttributeFor(RoundPOJO.class, "no");
            xs.useAttributeFor(RoundPOJO.class, "status");
            xs.useAttributeFor(RoundPOJO.class, "strokes");
            xs.useAttributeFor(RoundPOJO.class, "totaltopar");
            xs.useAttributeFor(RoundPOJO.class, "holesplayed");
            xs.useAttributeFor(RoundPOJO.class, "teetime");
            xs.useAttributeFor(RoundPOJO.class, "course");
            xs.useAttributeFor(RoundPOJO.class, "startingtee");
            // The score elements inside a round are gathered into the round's score field as
            // ScorePOJO items. For example, eighteen score elements in one round become a list of
            // eighteen.
            xs.addImplicitCollection(RoundPOJO.class, "score", ScorePOJO.class);

            // score in round
            xs.alias("score", ScorePOJO.class);
            xs.useAttributeFor(ScorePOJO.class, "hole");
            xs.useAttributeFor(ScorePOJO.class, "strokes");
            xs.useAttributeFor(ScorePOJO.class, "topar");

            // stats
            xs.alias("Stat", StatPOJO.class);
            xs.useAttributeFor(StatPOJO.class, "name");
            xs.useAttributeFor(StatPOJO.class, "value");
            xs.useAttributeFor(StatPOJO.class, "field_value");
            xs.useAttributeFor(StatPOJO.class, "valid");
            xs.useAttributeFor(StatPOJO.class, "label");
            xs.useAttributeFor(StatPOJO.class, "field_label");

            pojo = (PlayerScorecardPOJO) xs.fromXML(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * Parses tee times as a three-level nesting with no wrapper elements. Day elements sit under
     * TeeTimes, Group elements under each day, and Player elements under each group, and each
     * level fills the list of its parent. Failures are printed and yield null.
     */
    public static TeeTimesPOJO parseTeeTimes(String in) {
        TeeTimesPOJO pojo = null;
        try {
            XStream xs = createXStream();
            xs.alias("TeeTimes", TeeTimesPOJO.class);
            xs.useAttributeFor(TeeTimesPOJO.class, "EventId");

            xs.addImplicitCollection(TeeTimesPOJO.class, "days", DayPOJO.class);
            xs.alias("day", DayPOJO.class);
            xs.useAttributeFor(DayPOJO.class, "no");

            xs.addImplicitCollection(DayPOJO.class, "groups", GroupPOJO.class);
            xs.alias("Group", GroupPOJO.class);
            xs.useAttributeFor(GroupPOJO.class, "TeeoffTime");
            // A Java field cannot contain '-', so this maps the XML attribute Tee-offTime onto the
            // field TeeoffTime, which the line above reads as an attribute.
            xs.aliasAttribute("Tee-offTime", "TeeoffTime");

            xs.addImplicitCollection(GroupPOJO.class, "players", PlayerTeePOJO.class);
            xs.alias("Player", PlayerTeePOJO.class);
            // Players in a group are read by PlayerTeeConverter rather than by field reflection.
            xs.registerConverter(new PlayerTeeConverter());

            pojo = (TeeTimesPOJO) xs.fromXML(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * Parses an RSS video feed whose elements use the media and dcterms prefixes. The aliases map
     * those prefixed names onto underscore-named fields of the item, group and content classes.
     * Nothing is caught here.
     */
    public static RssPOJO parseVideo(String in) {
        XStream xstream = createXStream();
        xstream.alias("rss", RssPOJO.class);

        xstream.alias("channel", ChannelPOJO.class);

        xstream.addImplicitCollection(ChannelPOJO.class, "items", ItemPOJO.class);
        xstream.alias("item", ItemPOJO.class);
        xstream.aliasField("media:title", ItemPOJO.class, "media_title");
        xstream.aliasField("media:description", ItemPOJO.class, "media_description");
        xstream.aliasField("media:category", ItemPOJO.class, "media_category");
        // Repeated media:category elements in one item collect into its media_category list of
        // plain strings rather than overwriting a single value.
        xstream.addImplicitCollection(ItemPOJO.class, "media_category", "media:category", String.class);

        xstream.alias("media:thumbnail", MediaPOJO.class);
        xstream.useAttributeFor(MediaPOJO.class, "url");
        xstream.aliasField("media:thumbnail", ItemPOJO.class, "media_thumbnail");

        xstream.aliasField("dcterms:valid", ItemPOJO.class, "dcterms");

        xstream.alias("media:group", MediaGroupPOJO.class);
        xstream.aliasField("media:group", ItemPOJO.class, "media_group");

        xstream.alias("media:content", MediaContentPOJO.class);
        // Inside a media:group, the media:content element binds to the group's media_content
        // field, whose url, type, bitrate, duration and other values come from attributes.
        xstream.aliasField("media:content", MediaGroupPOJO.class, "media_content");
        xstream.useAttributeFor(MediaContentPOJO.class, "url");
        xstream.useAttributeFor(MediaContentPOJO.class, "type");
        xstream.useAttributeFor(MediaContentPOJO.class, "medium");
        xstream.useAttributeFor(MediaContentPOJO.class, "expression");
        xstream.useAttributeFor(MediaContentPOJO.class, "bitrate");
        xstream.useAttributeFor(MediaContentPOJO.class, "framerate");
        xstream.useAttributeFor(MediaContentPOJO.class, "samplingrate");
        xstream.useAttributeFor(MediaContentPOJO.class, "duration");
        xstream.useAttributeFor(MediaContentPOJO.class, "lang");

        return (RssPOJO) xstream.fromXML(in);
    }

    /**
     * Parses course hole data rooted at twii_data, where each hole element under course carries a
     * number, a video attribute and stats. Failures are printed, and if fromXML itself fails the
     * result is null.
     */
    public static CourseVideosPOJO parseCourseVideo(String in) {
        CourseVideosPOJO pojo = null;
        try {
            XStream xstream = createXStream();
            xstream.alias("twii_data", CourseVideosPOJO.class);
            xstream.useAttributeFor(CourseVideosPOJO.class, "last_updated");
            xstream.alias("course", CoursePOJO.class);

            xstream.alias("hole", VideoHolePOJO.class);
            // Hole elements under course are collected into the course's holes list under the item
            // name hole.
            xstream.addImplicitCollection(CoursePOJO.class, "holes", "hole", VideoHolePOJO.class);
            xstream.useAttributeFor(VideoHolePOJO.class, "no");
            xstream.useAttributeFor(VideoHolePOJO.class, "video");

            xstream.alias("stats", VideoStatsPOJO.class);
            xstream.useAttributeFor(VideoStatsPOJO.class, "Eagles");
            xstream.useAttributeFor(VideoStatsPOJO.class, "Birdies");
            xstream.useAttributeFor(VideoStatsPOJO.class, "Par");
            xstream.useAttributeFor(VideoStatsPOJO.class, "Bogeys");
            xstream.useAttributeFor(VideoStatsPOJO.class, "DBogey");
            xstream.useAttributeFor(VideoStatsPOJO.class, "Average");
            xstream.useAttributeFor(VideoStatsPOJO.class, "Rank");

            pojo = (CourseVideosPOJO) xstream.fromXML(in);
            Log.d("DEBUG", "parsed:" + xstream.toXML(pojo));
            // pojo is already assigned when these log lines run. If the course is absent or its
            // hole list is empty, the exception is caught below and the parsed object is still
            // returned.
            Log.d("DEBUG", "" + pojo.getCourse().getHoles().get(0).getNo());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * Parses a play-off section found from the first occurrence of "<playoff". The closing bracket
     * is left out of the search so the tag still matches when it carries winner and status
     * attributes. Missing tag gives null. Because the search sits inside the try, a null input
     * also ends in null rather than a thrown exception.
     */
    public static PlayOffPOJO parsePlayOff(String in) {
        PlayOffPOJO pojo = null;
        try {
            int idx = in.indexOf("<playoff");
            if (idx == -1) {
                return null;
            } else {
                in = in.substring(idx);
            }
            XStream xs = createXStream();

            // playoff
            xs.alias("playoff", PlayOffPOJO.class);
            xs.useAttributeFor(PlayOffPOJO.class, "winner");
            xs.useAttributeFor(PlayOffPOJO.class, "status");

            // holes
            xs.alias("holes", HolesPOJO.class);
            xs.useAttributeFor(HolesPOJO.class, "count");
            // The holes wrapper keeps its count attribute, while its hole children are collected
            // into its holes list as HolePlayOffPOJO items.
            xs.addImplicitCollection(HolesPOJO.class, "holes", "hole", HolePlayOffPOJO.class);
            xs.useAttributeFor(HolePlayOffPOJO.class, "comment");
            xs.useAttributeFor(HolePlayOffPOJO.class, "metres");
            xs.useAttributeFor(HolePlayOffPOJO.class, "yards");
            xs.useAttributeFor(HolePlayOffPOJO.class, "par");
            xs.useAttributeFor(HolePlayOffPOJO.class, "course_hole");
            xs.useAttributeFor(HolePlayOffPOJO.class, "no");

            // players
            xs.alias("players", PlayersPlayOffPOJO.class);
            xs.useAttributeFor(PlayersPlayOffPOJO.class, "count");
            // The players wrapper works the same way: count as an attribute, and player children
            // gathered into the players list.
            xs.addImplicitCollection(PlayersPlayOffPOJO.class, "players", "player", PlayerPlayOffPOJO.class);
            xs.useAttributeFor(PlayerPlayOffPOJO.class, "name");
            xs.useAttributeFor(PlayerPlayOffPOJO.class, "id");

            // scores
            xs.alias("scores", ScoresPlayOffPOJO.class);
            xs.alias("score", ScorePlayOffPOJO.class);
            // Score elements under scores fill its scores list, each reading topar, score and
            // hole_no from attributes.
            xs.addImplicitCollection(ScoresPlayOffPOJO.class, "scores", "score", ScorePlayOffPOJO.class);
            xs.useAttributeFor(ScorePlayOffPOJO.class, "topar");
            xs.useAttributeFor(ScorePlayOffPOJO.class, "score");
            xs.useAttributeFor(ScorePlayOffPOJO.class, "hole_no");

            pojo = (PlayOffPOJO) xs.fromXML(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * Builds a parser that rejects every type not granted below. NoTypePermission.NONE clears the
     * permissions added before it, so it must stay first. Any new POJO outside
     * com.torrevan.android.model, or a field of another type, fails with a ForbiddenClassException
     * until it is allowed here.
     */
    private static XStream createXStream() {
        // The name coder leaves '_' as it is, so attributes such as cut_id bind to their fields.
        XStream xs = new XStream(new DomDriver(null, new XmlFriendlyNameCoder("_-", "_")));
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        // Lets XStream create the lists and maps behind implicit collections; without it every
        // collection field fails the permission check.
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        // String and Date are the only non-primitive leaf types allowed outside the model package.
        xs.allowTypes(new Class[] { String.class, Date.class });
        // The double wildcard matches classes in the model package and in any of its subpackages.
        xs.allowTypesByWildcard(new String[] { "com.torrevan.android.model.**" });
        return xs;
    }
}
