package com.telnemex.kingdoms;

/** The teams a player can be on. NONE stands for no team. */
public enum TeamType {
    NONE,
    DONO
}
