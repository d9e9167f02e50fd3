package tv.danmaku.ijk.media.exo2;

/** Stand-in for the GSYVideoPlayer library (a video renderer cannot run here): the ExoPlayer kernel's name, chosen through PlayerFactory. */
public class Exo2PlayerManager {
}
