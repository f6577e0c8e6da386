/*
 * Runs the SnowBallFight plug-in end to end from scripted action lines. play() builds a Server on
 * the JUnit temp folder, loads target/classes, feeds it the lines and returns everything printed.
 * The tests then match chat lines of the form "[name] message" and look lines of the form "name:
 * world x y z, health h/max, food f, level l, inventory [...]". The temp folder is new for each
 * test but shared by the play() calls inside one test, so a second call sees the config.yml the
 * first one left. Each Server replaces the static one held by Bukkit, so tests running in parallel
 * would disturb each other.
 */
package me.drabefen.snowball;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in server on the plug-in's classes, as the start command does, and reads what it prints.
class MainTest {
	/**
	 * Alice may also force start and stop. Both players queue, and wait 31 runs 620 ticks, past
	 * the default 30-second countdown (Time: 30, checked at the end of settingsRefuseBadValues),
	 * so whatever is appended happens inside a running two-player match.
	 */
	static final String TWO_PLAYING = "join alice sbf.play sbf.start sbf.stop\njoin bob sbf.play\nalice /sbf play\nbob /sbf play\nwait 31\n";
	@TempDir
	Path dir;

	/**
	 * System.out is swapped for an autoflushing buffer so both the plug-in's output and the
	 * Server's look lines land in the returned string. The finally block puts the console back
	 * even when load or run throws; without it, every later test would print into a dead buffer.
	 * The classes and plugin.yml must already be in target/classes for load to find the plug-in.
	 */
	String play(String actions) throws Exception{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try{
			Server server = new Server(dir.toFile());
			server.load(new File("target/classes"));
			server.run(new BufferedReader(new StringReader(actions)));
		}
		finally{
			System.setOut(console);
		}
		return out.toString();
	}
	/**
	 * The Server puts the data folder at plugins/<name>, taking the name from plugin.yml, so this
	 * is where the plug-in named SnowBallFight keeps its settings.
	 */
	Path config(){
		return dir.resolve("plugins/SnowBallFight/config.yml");
	}
	/**
	 * The appended newline makes the expected text end a line: "You set the maximum players to 6"
	 * would not match a line reading "... to 60". lacks adds no newline, so any occurrence, even
	 * inside a longer line, fails the test.
	 */
	static void has(String out, String... lines){
		for(String line : lines){
			assertTrue(out.contains(line + "\n"), "missing \"" + line + "\" in:\n" + out);
		}
	}
	static void lacks(String out, String... lines){
		for(String line : lines){
			assertFalse(out.contains(line), "unexpected \"" + line + "\" in:\n" + out);
		}
	}

	@Test
	void enableWritesConfigAndResetsUnsupportedLives() throws Exception{
		// An empty script only enables and then disables the plug-in; the first run writes the
		// default config with three lives.
		has(play(""), "Plugin Enabling...", "Plugin Enabled.", "Plugin disabling...");
		assertTrue(Files.readString(config()).contains("Lives: 3"));
		// Eleven is outside the 1 to 10 range that set lives enforces, so the next enable must
		// warn and write 3 back.
		Files.writeString(config(), Files.readString(config()).replace("Lives: 3", "Lives: 11"));
		has(play(""), "Warning, lives was set to an unsupported number!  Resetting lives to 3.");
		assertTrue(Files.readString(config()).contains("Lives: 3"));
	}

	@Test
	void helpShowsOnlyPermittedLines() throws Exception{
		// alice has no permissions, so her help shows only the header and the info line. op holds
		// the set, start, stop and play permissions and sees those lines too.
		String out = play("join alice\njoin op sbf.set.all sbf.start sbf.stop sbf.play\nalice /sbf\nop /sbf help\n");
		has(out, "[alice] [SBF]: Help page for Snowball Fight!", "[alice] /sbf info : Displays information on the plugin.",
				"[op] /sbf set center  : Sets the center of the snowball arena at your location", "[op] /sbf start : Force starts a snowball fight match.",
				"[op] /sbf stop : Force stops a snowball fight match.", "[op] /sbf play : Joins the wait queue to play a snowball fight match!");
		lacks(out, "[alice] /sbf set", "[alice] /sbf start", "[alice] /sbf stop", "[alice] /sbf play");
	}

	@Test
	void info() throws Exception{
		has(play("join alice\nalice /sbf info\n"), "[alice] [SBF]: Version 1.0 Release", "[alice] [SBF]: Made by Frostpeak!");
	}

	@Test
	void joinSavesThePlayerAndSendsItToTheArena() throws Exception{
		// Before joining, bob carries DIRT x5 at 10 70 10 with food 3. In the queue he is at the
		// arena center 0 64 0 with an empty inventory, and his health is capped at twice the lives
		// (3 lives give 6.0; 4 give 8.0 in settingsAreSavedAndUsedByTheNextGame). His food is
		// Integer.MAX_VALUE. Quitting brings back his place, items and full health, but the
		// expected food stays at the maximum rather than 3.
		String out = play("join bob sbf.play\ngive bob DIRT 5\nmove bob 10 70 10\nhunger bob 3\nbob /sbf join\nlook bob\nbob /sbf quit\nlook bob\n");
		has(out, "[bob] [SBF]: You have been added to the wait queue!",
				"bob: world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 0, inventory []",
				"bob: world 10.0 70.0 10.0, health 20.0/20.0, food 2147483647, level 0, inventory [DIRT x5]");
	}

	@Test
	void joinRefusals() throws Exception{
		// With maxplayers 2, alice and bob fill the queue, so carol is refused, while vip with
		// sbf.full still gets in. Once the countdown starts the match, carol is told instead that
		// the game has started.
		String out = play("join ann\njoin alice sbf.play sbf.set.all\njoin bob sbf.play\njoin carol sbf.play\njoin vip sbf.play sbf.full\n"
				+ "ann /sbf play\nalice /sbf set maxplayers 2\nalice /sbf play\nalice /sbf play\nbob /sbf play\ncarol /sbf play\nvip /sbf play\n"
				+ "wait 31\ncarol /sbf play\n");
		has(out, "[ann] [SBF]: You do not have permission to play!", "[alice] [SBF]: You were already in the wait queue!",
				"[carol] [SBF]: The match is full!", "[vip] [SBF]: You have been added to the wait queue!", "[carol] [SBF]: The game has already started!");
		// The Server knows only the world named "world", so naming any other world makes joining
		// fail. bob is refused, the plug-in logs the error, and bob stays at spawn with his food
		// untouched at 20.
		Files.writeString(config(), Files.readString(config()).replace("World: world", "World: nether"));
		has(play("join bob sbf.play\nbob /sbf play\nlook bob\n"), "[bob] [SBF]: World not properly defined in config!",
				"[SnowBallFight]: ERROR! world does not exist!", "bob: world 0.0 64.0 0.0, health 20.0/20.0, food 20, level 0, inventory []");
	}

	@Test
	void countdownWaitsForMinimumPlayersThenArmsEveryone() throws Exception{
		// Time is set to 10 seconds. alice waits alone for 3 seconds, below the default minimum of
		// two, and bob's arrival starts the countdown. At 9 seconds alice is still waiting in the
		// arena without a snowball; 2 seconds later, at 11, everyone holds one.
		String out = play("join alice sbf.play sbf.set.all\njoin bob sbf.play\njoin carol sbf.play\nalice /sbf set time 10\nalice /sbf play\nwait 3\n"
				+ "bob /sbf play\ncarol /sbf play\nwait 9\nlook alice\nwait 2\nlook alice\nlook bob\nlook carol\n");
		// Nothing about beginning may be printed while alice is alone in the queue.
		lacks(out.substring(0, out.indexOf("[bob] [SBF]: You have been added")), "begin");
		String started = out.substring(out.indexOf("alice: world"));
		// "begun" must not appear before alice's first look, that is, within the first 9 seconds
		// of the countdown.
		lacks(out.replace(started, ""), "begun");
		has(out, "[alice] [SBF]: There are enough players and the match will begin in 10 seconds!", "[bob] [SBF]: There are enough players and the match will begin in 10 seconds!",
				"[carol] [SBF]: There are enough players and the match will begin in 10 seconds!", "[alice] [SBF]: The game is starting in 5 seconds!",
				"[bob] [SBF]: The game is starting in 5 seconds!", "[carol] [SBF]: The game is starting in 5 seconds!",
				"alice: world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 0, inventory []");
		for(String name : new String[]{"alice", "bob", "carol"}){
			has(started, "[" + name + "] [SBF]: The game has begun!  Hit other players with your infinite snowballs to eliminate them!",
					name + ": world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 0, inventory [SNOW_BALL x1]");
		}
		// Equal indexes mean the text appears at most once (both are -1 when it is absent), so
		// carol's arrival as the third player must not announce a second start.
		assertTrue(out.indexOf("game will begin!") == out.lastIndexOf("game will begin!"), out);
	}

	@Test
	void forceStartWithOneAndAnEmptiedQueueStartsNoGame() throws Exception{
		// Both players leave the queue before the 30 seconds run out, so that countdown must start
		// nothing. Later bob queues alone, below the minimum, and alice's force start puts him in
		// a match without a second player.
		String out = play("join alice sbf.play sbf.start\njoin bob sbf.play\nalice /sbf play\nbob /sbf play\nwait 2\nalice /sbf quit\nbob /sbf quit\nwait 31\n"
				+ "bob /sbf play\nalice /sbf start\nwait 31\nlook bob\n");
		lacks(out.substring(0, out.indexOf("[alice] [SBF]: The game has been force started.")), "begun");
		has(out, "[bob] [SBF]: The game has begun!  Hit other players with your infinite snowballs to eliminate them!",
				"bob: world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 0, inventory [SNOW_BALL x1]");
	}

	@Test
	void leaveTheGameEndsItForTheLastOne() throws Exception{
		// leave is taken like quit; carol was never queued. When bob quits mid-match, alice is the
		// last one left and wins. Both come back with full health and no snowball, though the
		// expected food stays at the maximum.
		String out = play("join carol sbf.play\ncarol /sbf leave\n" + TWO_PLAYING + "bob /sbf quit\nlook bob\nlook alice\n");
		has(out, "[carol] [SBF]: You were not queued to play a snow ball fight.", "[bob] [SBF]: You have quit the game early!",
				"[alice] [SBF]: Congragulations on winning the snowball fight!",
				"bob: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 0, inventory []",
				"alice: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 0, inventory []");
	}

	@Test
	void forceStartSkipsTheWait() throws Exception{
		// bob lacks sbf.start. alice's start cuts the countdown short, and one second later a
		// second start finds the game already running.
		String out = play("join alice sbf.play sbf.start\njoin bob sbf.play\nalice /sbf play\nbob /sbf play\nbob /sbf start\nalice /sbf start\nwait 1\nalice /sbf start\n");
		has(out, "[bob] [SBF]: You do not have permission to start a match!", "[alice] [SBF]: Game has been started without waiting for timer.",
				"[bob] [SBF]: The game has begun!  Hit other players with your infinite snowballs to eliminate them!", "[alice] [SBF]: Game is already in progress!");
	}

	@Test
	void forceStopRestoresEveryone() throws Exception{
		// With nothing running, carol's stop is refused. Once the match is on, only alice may stop
		// it; the message reaches both players, and bob is restored.
		String out = play("join carol sbf.stop\ncarol /sbf stop\n" + TWO_PLAYING + "bob /sbf stop\nalice /sbf stop\nlook bob\n");
		has(out, "[carol] [SBF]: There is no game in progress.", "[bob] [SBF]: You do not have permission to stop a match!",
				"[alice] [SBF]: The game has been force stopped.", "[bob] [SBF]: The game has been force stopped.",
				"bob: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 0, inventory []");
	}

	@Test
	void forceStopDuringTheCountdownKicksTheWholeQueue() throws Exception{
		// Stopping before the countdown ends empties the queue and puts carol back at 7 64 7 with
		// her DIRT. Both players can then queue again.
		String out = play("join op sbf.stop\njoin bob sbf.play\njoin carol sbf.play\ngive carol DIRT 3\nmove carol 7 64 7\nbob /sbf play\ncarol /sbf play\n"
				+ "op /sbf help\nop /sbf stop\nlook bob\nlook carol\nbob /sbf play\ncarol /sbf play\n");
		has(out, "[op] /sbf stop : Force stops a snowball fight match.", "[op] [SBF]: You have kicked all players from the queue.",
				"[bob] [SBF]: The game has been force stopped.", "[carol] [SBF]: The game has been force stopped.",
				"bob: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 0, inventory []",
				"carol: world 7.0 64.0 7.0, health 20.0/20.0, food 2147483647, level 0, inventory [DIRT x3]");
		// The help reply must come before the kick reply, keeping the two commands' output in the
		// order they were typed.
		assertTrue(out.indexOf("[op] /sbf stop") < out.indexOf("[op] [SBF]: You have kicked"), out);
		// Splitting on the queue message gives one part more than its occurrences. Bob and carol
		// each join twice, so 4 messages give 5 parts, which proves both could rejoin after the
		// kick.
		assertTrue(out.split("You have been added to the wait queue!").length == 5, out);
	}

	@Test
	void settingsAreSavedAndUsedByTheNextGame() throws Exception{
		// The center is set where alice stands, 5 70 -5, before she moves away, so joining must
		// send her back there. minplayers 1 lets her start alone, and wait 13 passes the 12-second
		// countdown.
		String out = play("join alice sbf.play sbf.set.all\nmove alice 5 70 -5\nalice /sbf set center\nmove alice 1 64 1\nalice /sbf set lives 4\nalice /sbf set time 12\n"
				+ "alice /sbf set maxplayers 6\nalice /sbf set minplayers 1\nalice /sbf play\nlook alice\nwait 13\nlook alice\n");
		has(out, "[alice] [SBF]: The center of the snowball arena has been set at your coordinates.", "[alice] [SBF]: You have set lives to 4!",
				"[alice] [SBF]: You have set the time to 12!", "[alice] [SBF]: You set the maximum players to 6",
				"[alice] [SBF]: You have set the minimum number of players to start a match to 1",
				"alice: world 5.0 70.0 -5.0, health 8.0/8.0, food 2147483647, level 0, inventory []",
				"alice: world 5.0 70.0 -5.0, health 8.0/8.0, food 2147483647, level 0, inventory [SNOW_BALL x1]");
		String saved = Files.readString(config());
		// Each setting is written to config.yml, including the center's coordinates as doubles.
		for(String line : new String[]{"Lives: 4", "Time: 12", "Maximum Players: 6", "Minimum Players: 1", "X: 5.0", "Y: 70.0", "Z: -5.0"}){
			assertTrue(saved.contains(line), saved);
		}
	}

	@Test
	void settingsRefuseBadValues() throws Exception{
		// Each line breaks one rule: a missing value, lives outside 1 to 10, time outside 1 to
		// 500, a maximum below the minimum of 2, a minimum above the maximum of 10, a non-number,
		// no permission, and an extra word.
		String out = play("join alice sbf.set.all\njoin bob\nalice /sbf set lives\nalice /sbf set maxplayers\nalice /sbf set minplayers\n"
				+ "alice /sbf set lives 11\nalice /sbf set time 0\nalice /sbf set maxplayers 1\nalice /sbf set minplayers 11\nalice /sbf set lives many\n"
				+ "bob /sbf set lives 5\nalice /sbf set lives 5 now\n");
		has(out, "[alice] [SBF]: Example: /sbf set lives 5", "[alice] [SBF]: Example: /sbf set maxplayers 5", "[alice] [SBF]: Example: /sbf set minplayers 2",
				"[alice] [SBF]: You specified an unsupported number of lives.  Only use numbers between 1 and 10.",
				"[alice] [SBF]: You specified an unsupported amount of time.  Only use numbers between 1 and 500.",
				"[alice] [SBF]: Error! You tried to set max players lower than minimum players!",
				"[alice] [SBF]: Error! You cannot have a higher value for minimum players than maximum players!", "[alice] [SBF]: Invalid argument!",
				"[bob] [SBF]: You do not have permission to set configurations!", "[alice] [SBF]: Too many arguments!");
		String saved = Files.readString(config());
		// Every refusal leaves the defaults in config.yml.
		assertTrue(saved.contains("Lives: 3") && saved.contains("Time: 30") && saved.contains("Maximum Players: 10") && saved.contains("Minimum Players: 2"), saved);
	}

	@Test
	void snowballHitCostsALife() throws Exception{
		// carol joins before the wait, so three players are in the match and bob's elimination
		// does not end it, which lets carol see the broadcast. Each hit costs bob a life and 2
		// health, 6.0 down to 4.0, and alice's level is 1 after the first hit. The throw action
		// takes a snowball away, so alice still holding SNOW_BALL x1 means the plug-in must
		// replace it.
		String out = play(TWO_PLAYING.replace("wait", "join carol sbf.play\ncarol /sbf play\nwait") + "throw alice bob\nlook alice\nlook bob\nthrow alice bob\nthrow alice bob\n");
		has(out, "[alice] [SBF]: You hit bob!", "[bob] [SBF]: You have been hit by alice!", "[bob] [SBF]: You have 2 lives remaining.", "[bob] [SBF]: You have 1 lives remaining.",
				"alice: world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 1, inventory [SNOW_BALL x1]",
				"bob: world 0.0 64.0 0.0, health 4.0/6.0, food 2147483647, level 0, inventory [SNOW_BALL x1]",
				"[alice] [SBF]: You have defeated bob!", "[bob] [SBF]: You have been defeated by alice", "[carol] bob has been eliminated by alice");
	}

	@Test
	void eliminatedPlayerRespawnsRestoredAndTheLastOneWins() throws Exception{
		// With one life, a single hit eliminates bob and leaves alice as the winner. Respawning
		// returns bob to where he stood before queueing, 3 64 3, with his DIRT, and alice keeps
		// level 1 after being restored.
		String out = play("join alice sbf.play sbf.set.all\njoin bob sbf.play\ngive bob DIRT 5\nmove bob 3 64 3\nalice /sbf set lives 1\n"
				+ "alice /sbf play\nbob /sbf play\nwait 31\nthrow alice bob\nrespawn bob\nlook bob\nlook alice\n");
		has(out, "[alice] [SBF]: Congragulations on winning the snowball fight!", "[bob] [SBF]: You have lost all three of your lives!  Good luck next game.",
				"bob: world 3.0 64.0 3.0, health 20.0/20.0, food 2147483647, level 0, inventory [DIRT x5]",
				"alice: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 1, inventory []");
	}

	@Test
	void arenaRulesProtectParticipants() throws Exception{
		// Inside the match, fall damage, punches, healing and hunger are all cancelled for bob, so
		// only the snowball's 2 health shows. His block placing, block breaking and other commands
		// are refused. carol is not playing: the snowball hit does nothing to her, but the fall
		// costs her 4 health and her food drops to 5.
		String out = play(TWO_PLAYING + "join carol\nthrow alice bob\nhurt bob FALL 4\npunch alice bob\nheal bob 2\nhunger bob 5\nplace bob\nbreak bob\nbob /spawn\n"
				+ "look bob\nthrow alice carol\nhurt carol FALL 4\nhunger carol 5\nlook carol\n");
		has(out, "[bob] [SBF]: You cannot place blocks while in a snowball match!", "[bob] [SBF]: You cannot break blocks while in a snowball match!",
				"[bob] [SBF]: You cannot use commands except snowball fight commands while in the arena!",
				"bob: world 0.0 64.0 0.0, health 4.0/6.0, food 2147483647, level 0, inventory [SNOW_BALL x1]",
				"carol: world 0.0 64.0 0.0, health 16.0/20.0, food 5, level 0, inventory []");
	}

	@Test
	void disconnectEndsTheGameForTheLastOne() throws Exception{
		// A disconnect mid-match makes alice the winner and restores her. In the second script bob
		// disconnects during the countdown. alice, still in the arena at 6.0 health, force starts
		// alone and quits, and no winner may be announced.
		has(play(TWO_PLAYING + "leave bob\nlook alice\n"), "[alice] [SBF]: Congragulations on winning the snowball fight!",
				"alice: world 0.0 64.0 0.0, health 20.0/20.0, food 2147483647, level 0, inventory []");
		String out = play("join alice sbf.play sbf.start\njoin bob sbf.play\nalice /sbf play\nbob /sbf play\nleave bob\nlook alice\nalice /sbf start\nwait 1\nalice /sbf quit\n");
		has(out, "alice: world 0.0 64.0 0.0, health 6.0/6.0, food 2147483647, level 0, inventory []", "[alice] [SBF]: You have quit the game early!");
		lacks(out, "Congragulations");
	}
}
