package hu.miraria.guideathand_nyitottbalaton.map_module.download;

/**
 * Download chunk class
 */
@SuppressWarnings("UnusedDeclaration")
final class DownloadChunk{
    /**
     * Start of the chunk
     */
    public long start;

    /**
     * End of the chunk
     */
    public long end;

    /**
     * Index of the chunk
     */
    public int index;
    
    /**
     * Task this chunk belongs to, fixed at construction; start, end and index stay public and
     * mutable.
     */
    final TileDownloadTask owner;
    /**
     * Constructs a download chunk
     * 
     * @param tass Owning task
     * @param index Index
     * @param start Start
     * @param end End
     */
    public DownloadChunk(TileDownloadTask tass, int index, long start, long end){
    	 this.owner = tass;
        this.index = index;
        this.start = start;
        this.end = end;
    }
    
}
