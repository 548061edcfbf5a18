/*
 * The game's info, with the team that runs it.
 */
package cn.m4399.operate.provider;

public class GameInfo {
    public Team team;

    public static class Team {
        public String id;
    }
}
