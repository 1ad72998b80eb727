/*
 * Drives the fantasy-league screens end to end against the test server from the shared base class.
 * One test logs in, names a team, picks eleven players for the one open match and reads the
 * leaderboard and daily winners. The other checks the login, team-name and eleven-player limits.
 * Lists are read only after loaded has given each RecyclerView a fixed size and a layout pass,
 * because rows exist as child views only after layout. pick spreads one index range over the two
 * team lists, so its indexes count through the first list and then the second.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.IPLLeague.IPLLeaderboard;
import com.norribex.IPLLeague.IPLPlayers;
import com.norribex.IPLLeague.IPLTeams;
import com.norribex.IPLLeague.IPLTodayWinner;
import com.norribex.IPLLeague.IplName;
import com.norribex.IPLLeague.IplRules;
import com.norribex.Utility.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LeagueFlowTest extends AppTestBase {

    /** Waits for the list's adapter and lays the list out so its rows exist. */
    private static RecyclerView loaded(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        // An exact 1080 by 6000 size gives the list room to lay out every row as a child, so
        // getChildCount and getChildAt see all rows rather than only those a screen-sized list
        // would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Taps the players' rows from and up to (not including) to, the first list's before the second's. */
    private static void pick(IPLPlayers players, int from, int to) {
        RecyclerView first = loaded(players, R.id.team1list);
        RecyclerView second = loaded(players, R.id.team2list);
        for (int i = from; i < to; i++) {
            // Indexes below the first list's child count land there, and the rest are shifted down
            // by that count; with, say, 7 rows in the first list, index 9 taps row 2 of the
            // second.
            RecyclerView list = i < first.getChildCount() ? first : second;
            list.getChildAt(i < first.getChildCount() ? i : i - first.getChildCount()).performClick();
        }
    }

    @Test
    public void createATeamPickElevenForTheOpenMatchThenSeeTheLeaderboardAndDailyWinners() throws Exception {
        logIn("asha@mail.example", "asha1234");
        IplRules rules = launch(IplRules.class);
        click(rules, R.id.playbtn);
        IplName name = follow(rules, IplName.class);
        type(name, R.id.teamname, "Asha Aces");
        click(name, R.id.createBtn);
        IPLTeams teams = follow(name, IPLTeams.class);
        // The name screen closes once the team exists, and the created-team preference then holds
        // "123".
        assertTrue(name.isFinishing());
        assertEquals("123", prefs().getPref(AppConstants.createTeamKey));

        RecyclerView matches = loaded(teams, R.id.matchList);
        assertEquals("Mumbai Mariners", text(teams, R.id.team1Name));
        assertEquals("Kolkata Knights", text(teams, R.id.team2Name));
        // Accepts a countdown from 04:00:00 up to 05:59:59, with a leading space and a trailing "
        // Left".
        assertTrue(text(teams, R.id.matchTimer).matches(" 0[45]:[0-5]\\d:[0-5]\\d Left"));
        assertEquals("Asha Aces", text(teams, R.id.userName));
        assertEquals("0", text(teams, R.id.userScore));
        // Each row's texts come back joined by newlines, so the checks below test the order of the
        // matches and the label each status button ends on.
        String rows = visibleText(matches);
        assertTrue(rows, rows.startsWith("Mumbai Mariners vs Chennai Chargers\n"));
        assertTrue(rows, rows.contains("Score: 0\nChennai Chargers vs Bengaluru Blazers\n"));
        assertTrue(rows, rows.contains("Closed\nMumbai Mariners vs Kolkata Knights\n"));
        assertTrue(rows, rows.contains("Select Team\nChennai Chargers vs Kolkata Knights\n"));
        assertTrue(rows, rows.endsWith("Upcoming\n"));
        // The third row is the closed match, and its status button must be disabled so it can't be
        // tapped.
        assertFalse(matches.getChildAt(2).findViewById(R.id.statusBtn).isEnabled());
        // The fourth row's "Select Team" button opens the player screen for match 4, which the
        // next assertion checks through the intent extra.
        matches.getChildAt(3).findViewById(R.id.statusBtn).performClick();

        IPLPlayers players = follow(teams, IPLPlayers.class);
        assertEquals("4", players.getIntent().getStringExtra("MATCHID"));
        // Rows 0 to 10 make eleven taps, the exact number the done button accepts.
        pick(players, 0, 11);
        assertEquals("11/11", text(players, R.id.playerCount));
        click(players, R.id.doneBtn);
        waitFor(players::isFinishing);
        assertEquals("ThankYou for participating in Acme League.", waitForToast());
        JSONArray picks = server.records("league_picks");
        JSONObject mine = picks.getJSONObject(picks.length() - 1);
        // Joins the latest saved pick's user, match and player count into one string, so a single
        // comparison checks all three.
        assertEquals("101 4 11", mine.getString("user") + " " + mine.getString("match") + " " + mine.getJSONArray("players").length());

        click(teams, R.id.leaderBtn);
        IPLLeaderboard board = follow(teams, IPLLeaderboard.class);
        // The new team is ranked third with zero points, below the two seeded teams.
        assertEquals("1\nMeera Mavericks\n709\n2\nRavi's Royals\n666\n3\nAsha Aces\n0\n",
                visibleText(loaded(board, R.id.leaderlist)));
        assertEquals("Rank: 3", text(board, R.id.userRank));
        assertEquals("Score: 0", text(board, R.id.userScore));
        assertEquals(View.INVISIBLE, board.findViewById(R.id.playBtn).getVisibility());

        // The rules screen was never finished, so it can still open the daily winners.
        click(rules, R.id.dailyWinner);
        IPLTodayWinner winners = follow(rules, IPLTodayWinner.class);
        String days = visibleText(loaded(winners, R.id.leaderlist));
        // Dates vary with the clock, so each of the two day blocks matches any two-digit day,
        // three-letter month and four-digit year before its two ranked teams.
        assertTrue(days, days.matches("\\d\\d \\w{3} \\d{4}\n1\nMeera Mavericks\n341\n2\nRavi's Royals\n305\n"
                + "\\d\\d \\w{3} \\d{4}\n1\nMeera Mavericks\n368\n2\nRavi's Royals\n361\n"));
    }

    @Test
    public void theLeagueNeedsALoginATeamNameAndElevenPlayersNoMore() {
        // Nothing is logged in yet, so all three buttons must show the login message in the root
        // view and start no screen.
        IplRules rules = launch(IplRules.class);
        click(rules, R.id.playbtn);
        click(rules, R.id.leaderBtn);
        click(rules, R.id.dailyWinner);
        waitFor(() -> visibleText(rules.findViewById(R.id.rootLaout)).contains("Please login to continue"));
        assertNull(shadowOf(rules).getNextStartedActivity());

        logIn("asha@mail.example", "asha1234");
        // Counting starts after login, so the login request is left out of the checks below.
        int sent = server.requestCount();
        IplName name = launch(IplName.class);
        // A name made only of spaces counts as empty, and the unchanged request count shows it is
        // rejected before anything is sent.
        type(name, R.id.teamname, "   ");
        click(name, R.id.createBtn);
        assertEquals("Please enter your Team Name", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requestCount());

        // Built straight from an intent carrying the match and team extras that the teams screen
        // passes, so the test skips that screen.
        IPLPlayers players = Robolectric.buildActivity(IPLPlayers.class, new Intent()
                .putExtra("MATCHID", "4").putExtra("TEAMID1", "1").putExtra("TEAMID2", "4")).setup().get();
        pick(players, 0, 10);
        click(players, R.id.doneBtn);
        assertEquals("Please select 11 players to start League.", ShadowToast.getTextOfLatestToast());
        // Index 10 is the eleventh player and is accepted; index 11 is a twelfth and is refused,
        // which leaves the counter at 11/11.
        pick(players, 10, 12);
        assertEquals("You cannot select more than 11 Players.", ShadowToast.getTextOfLatestToast());
        assertEquals("11/11", text(players, R.id.playerCount));
        // Exactly one request reaches the server after the baseline, across all the steps above.
        assertEquals(sent + 1, server.requestCount());
    }
}
