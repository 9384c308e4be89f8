/*
 * Implements an ExoPlayer Extractor for a stream of frames that begin with 2935, with ID3 tags
 * allowed in front. sniff() only peeks: it skips the tags, then requires four back-to-back frames.
 * init() exposes a single unseekable track of unknown duration backed by ac3Reader. read() then
 * pushes up to 2786 bytes per call through frameBuffer into ac3Reader. outputStarted ties the
 * start timestamp to the first read after construction or seek().
 */
package com.lorranex.baby.pics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.Ac3Util;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Checks that the input holds, after any ID3 tags, four consecutive frames starting with 2935.
 * Once that check passes, it feeds the data to ac3Reader in chunks.
 */
public final class Id3Extractor implements Extractor {
    /**
     * Packs the three letters into one int, compared with the first three bytes of each peeked
     * header.
     */
    public static final int id3Marker = Util.getIntegerCodeForString("ID3");
    public boolean outputStarted;
    public final long firstSampleTimestamp;
    public final Ac3Reader ac3Reader;
    public final ParsableByteArray frameBuffer;

    public Id3Extractor() {
        this(0L);
    }

    public Id3Extractor(long firstSampleTimestamp) {
        this.firstSampleTimestamp = firstSampleTimestamp;
        this.ac3Reader = new Ac3Reader();
        // 2 * 1393 = 2786, exactly the most that a single read in read() asks for.
        this.frameBuffer = new ParsableByteArray(2 * 1393);
    }

    static {
        ExtractorsFactory factory = () -> new Extractor[]{new Id3Extractor()};
    }

    @Override
    public void release() {
    }

    @Override
    public void init(ExtractorOutput output) {
        // One track with id 0; endTracks() follows at once because no other tracks are created.
        this.ac3Reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        // C.TIME_UNSET marks the duration as unknown, and seeking is not offered.
        output.seekMap(new SeekMap.Unseekable(C.TIME_UNSET));
    }

    @Override
    public void seek(long position, long timeUs) {
        // Clearing this makes the next read() pass firstSampleTimestamp again; ac3Reader.seek()
        // resets the reader's partly parsed state.
        this.outputStarted = false;
        this.ac3Reader.seek();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        ParsableByteArray scratch = new ParsableByteArray(10);
        int startPos = 0;
        // skip any leading ID3 tags
        while (true) {
            // A 10-byte ID3v2 header: 3 marker bytes, 3 bytes skipped below, then a synchsafe size
            // that excludes the header. For example, size 1000 adds 1010 to startPos and moves the
            // peek past the tag body to the next header.
            input.peekFully(scratch.getData(), 0, 10);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != id3Marker) {
                break;
            }
            scratch.skipBytes(3);
            int length = scratch.readSynchSafeInt();
            startPos += length + 10;
            input.advancePeekPosition(length);
        }
        // Peeking restarts from the stream start, so the frame scan begins exactly at startPos.
        input.resetPeekPosition();
        input.advancePeekPosition(startPos);
        int headerPosition = startPos;
        int validFrameCount = 0;
        // look for four consecutive frames starting with the sync word
        while (true) {
            input.peekFully(scratch.getData(), 0, 6);
            scratch.setPosition(0);
            // The fourth matching header returns before its size is parsed, so only three frame
            // sizes are ever checked.
            if (scratch.readUnsignedShort() == 2935) {
                validFrameCount++;
                if (validFrameCount >= 4) {
                    return true;
                }
                int frameSize = Ac3Util.parseAc3SyncframeSize(scratch.getData());
                if (frameSize == -1) {
                    return false;
                }
                // The six header bytes are already peeked, so advancing frameSize - 6 lands on the
                // next frame's first byte.
                input.advancePeekPosition(frameSize - 6);
            } else {
                input.resetPeekPosition();
                headerPosition++;
                // Each mismatch retries one byte later with the count reset. Once the candidate
                // offset reaches 8192 bytes past the tags, the input is rejected.
                if (headerPosition - startPos >= 8192) {
                    return false;
                }
                input.advancePeekPosition(headerPosition);
                validFrameCount = 0;
            }
        }
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int bytesRead = input.read(this.frameBuffer.getData(), 0, 2786);
        // -1 is ExoPlayer's end-of-input result; 0 below asks to be called again.
        if (bytesRead == -1) {
            return -1;
        }
        this.frameBuffer.setPosition(0);
        // The limit makes consume() see only this read's bytes, not leftovers from a longer
        // earlier read.
        this.frameBuffer.setLimit(bytesRead);
        if (!this.outputStarted) {
            // Only the first read after construction, or after seek(), passes the start timestamp.
            this.ac3Reader.packetStarted(this.firstSampleTimestamp, TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR);
            this.outputStarted = true;
        }
        this.ac3Reader.consume(this.frameBuffer);
        return 0;
    }

}
