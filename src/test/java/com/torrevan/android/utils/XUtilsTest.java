package com.torrevan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrevan.android.model.ConfigPOJO;
import com.torrevan.android.model.CourseVideosPOJO;
import com.torrevan.android.model.LeaderboardPOJO;
import com.torrevan.android.model.NewsPOJO;
import com.torrevan.android.model.PlayOffPOJO;
import com.torrevan.android.model.PlayerScorecardPOJO;
import com.torrevan.android.model.RssPOJO;
import com.torrevan.android.model.TeeTimesPOJO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XUtils turns each feed document of the stand-in into the model. */
@RunWith(RobolectricTestRunner.class)
public class XUtilsTest {

	static String feed(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs/feeds", name)), StandardCharsets.UTF_8);
	}

	@Test
	public void parsesConfigWithFeedsSettingsAndSchedule() throws IOException {
		ConfigPOJO config = XUtils.parseConfig(feed("Android2012/Config.xml"));
		// The config lists 11 feeds; its first setting is config_refresh_ms, the interval that
		// gates a full sync.
		assertEquals(11, config.getFeeds().size());
		assertEquals("config_refresh_ms", config.getSettings().get(0).getName());
		assertEquals(4, config.getSchedule().getPractice().size());
		assertEquals(3, config.getSchedule().getVideos().size());
		assertEquals("bbc5live", config.getSchedule().getRadios().get(0).getName());
		// Radio start times stay as hh:mm:ss text rather than being converted to a time type.
		assertTrue(config.getSchedule().getRadios().get(0).getRadio().get(0).getStarttime().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void parsesNewsBulletinsWeatherAndVideos() throws IOException {
		NewsPOJO news = XUtils.parseNews(feed("news.xml"));
		assertEquals(5, news.getNews().size());
		assertEquals("n-1001", news.getNews().get(0).getGuid());
		// In the news list the image is a thumbnail sized w=61; the single article document
		// carries media_content sized w=640 instead.
		assertTrue(news.getNews().get(0).getMedia_thumbnail().getUrl().contains("w=61"));
		assertTrue(XUtils.parseNews(feed("news/n-1001.xml")).getNews().get(0).getMedia_content().getUrl().contains("w=640"));
		assertEquals(6, XUtils.parseBulletins(feed("bulletins.xml")).getBulletins().size());
		// The bulletin timestamp keeps the feed's text form exactly.
		assertEquals("2012-07-19T07:35:00", XUtils.parseBulletins(feed("bulletins.xml")).getBulletins().get(0).getTimestamp());
		assertEquals("light rain", XUtils.parseWeather(feed("weather.xml")).getWeather().getForecast());
		RssPOJO vod = XUtils.parseVideo(feed("vod.xml"));
		assertEquals(4, vod.getChannel().getItems().size());
		assertTrue(vod.getChannel().getItems().get(0).getMedia_group().getMedia_content().getUrl().startsWith("http"));
	}

	@Test
	public void readsUnderscoredAttributes() throws IOException {
		// Attributes with underscores in their names reach getters of the same spelling, such as
		// getCut_id and getScore_int, with values kept as strings like "-9".
		LeaderboardPOJO board = XUtils.parseLeaderboard(feed("leaderboard.xml")).getLeaderboard();
		assertEquals("2006", board.getCut_id());
		assertEquals(8, board.getPlayer().size());
		assertEquals("1", board.getPlayer().get(0).getPosition_int());
		assertEquals("-9", board.getPlayer().get(0).getScore_int());
		PlayerScorecardPOJO card = XUtils.parsePlayerScorecard(feed("scorecard/100_2001.xml"));
		assertEquals("Marlow, Ian", card.getBio().getName());
		assertTrue(card.getStats().get(0).getField_value().matches("[0-9.]+"));
		PlayOffPOJO playoff = XUtils.parsePlayOff(feed("playoff.xml"));
		// The play-off model nests a players wrapper around its list, and each player nests a
		// scores wrapper around its holes.
		assertEquals("1", playoff.getPlayers().getPlayers().get(0).getScores().getScores().get(0).getHole_no());
		assertEquals("Marlow, Ian", playoff.getWinner());
	}

	@Test
	public void parsesPlayersTeeTimesAndCourse() throws IOException {
		assertEquals("Marlow, Ian", XUtils.parsePlayers(feed("players.xml")).getPlayers().get(0).getPlayerName());
		TeeTimesPOJO tees = XUtils.parseTeeTimes(feed("teetimes/100_1.xml"));
		// The first tee group of day 1 holds at least two players, with a tee-off time as hh:mm
		// text.
		assertTrue(tees.getDays().get(0).getGroups().get(0).getPlayers().size() >= 2);
		assertTrue(tees.getDays().get(0).getGroups().get(0).getTeeoffTime().matches("\\d\\d:\\d\\d"));
		CourseVideosPOJO course = XUtils.parseCourseVideo(feed("coursevideos.xml"));
		assertEquals(18, course.getCourse().getHoles().size());
		// All 18 holes are parsed, and hole numbers stay strings starting at "1".
		assertEquals("1", course.getCourse().getHoles().get(0).getNo());
	}

	@Test
	public void answersNullForDocumentsOfAnotherShape() throws IOException {
		// the leaderboard parser only takes <Player>; TheOpenAPI turns "player" into "Player" first
		assertNull(XUtils.parseLeaderboard(feed("leaderboard.xml").replace("<Player ", "<player ")));
		// Each parser expects its own root shape: news, bulletins, play-off and tee-time parsers
		// all answer null for a document of another kind instead of a partly filled model.
		assertNull(XUtils.parseNews(feed("bulletins.xml")));
		assertNull(XUtils.parseBulletins(feed("news.xml")));
		assertNull(XUtils.parsePlayOff(feed("news.xml")));
		assertNull(XUtils.parseTeeTimes(feed("news.xml")));
	}
}
