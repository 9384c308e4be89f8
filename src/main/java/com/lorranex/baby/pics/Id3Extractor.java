package com.lorranex.baby.pics;

import java.io.IOException;

/**
 * Checks that the input holds, after any ID3 tags, four consecutive frames starting with 2935.
 * Once that check passes, it feeds the data to id3Reader in chunks.
 */
public final class Id3Extractor implements nx {
    public static final int id3Marker = kb0.B("ID3");
    public boolean outputStarted;
    public final long firstSampleTimestamp;
    public final b00 id3Reader;
    public final ya0 frameBuffer;

    public Id3Extractor() {
        this(0L);
    }

    public Id3Extractor(long firstSampleTimestamp) {
        this.firstSampleTimestamp = firstSampleTimestamp;
        this.id3Reader = new b00();
        // 2 * 1393 = 2786, exactly the most that a single read in i() asks for.
        this.frameBuffer = new ya0(2 * 1393);
    }

    static {
        qx factory = () -> new nx[]{new Id3Extractor()};
    }

    @Override
    public void a() {
    }

    @Override
    public void c(px output) {
        this.id3Reader.f(output, new a10.d(0, 1));
        output.h();
        output.g(new vx.b(-9223372036854775807L));
    }

    @Override
    public void e(long position, long timeUs) {
        this.outputStarted = false;
        this.id3Reader.a();
    }

    @Override
    public boolean f(ox input) throws IOException, InterruptedException {
        ya0 scratch = new ya0(10);
        int startPos = 0;
        // skip any leading ID3 tags
        while (true) {
            input.j(scratch.a, 0, 10);
            scratch.K(0);
            if (scratch.B() != id3Marker) {
                break;
            }
            scratch.L(3);
            int length = scratch.x();
            // Each tag adds its 10-byte header plus its body. For example, tags of 100 and 50
            // bytes give startPos 170.
            startPos += length + 10;
            input.k(length);
        }
        input.e();
        input.k(startPos);
        int memberLength = startPos;
        int headerPosition = memberLength;
        int validFrameCount = 0;
        // look for four consecutive frames starting with the sync word
        while (true) {
            input.j(scratch.a, 0, 6);
            scratch.K(0);
            if (scratch.E() == 2935) {
                // Frames must follow each other directly, and any miss resets the count.
                validFrameCount++;
                if (validFrameCount >= 4) {
                    return true;
                }
                int frameSize = iv.f(scratch.a);
                if (frameSize == -1) {
                    return false;
                }
                // Six header bytes have already been read, so only the rest of the frame is
                // skipped.
                input.k(frameSize - 6);
            } else {
                input.e();
                int headerPosition2 = headerPosition + 1;
                // The search gives up once its start has moved 8192 bytes past the end of the
                // tags.
                if (headerPosition2 - memberLength >= 8192) {
                    return false;
                }
                input.k(headerPosition2);
                validFrameCount = 0;
                headerPosition = headerPosition2;
            }
        }
    }

    @Override
    public int i(ox input, ux seekPosition) throws IOException, InterruptedException {
        int bytesRead = input.a(this.frameBuffer.a, 0, 2786);
        // -1 means there is no more data, which ends reading.
        if (bytesRead == -1) {
            return -1;
        }
        this.frameBuffer.K(0);
        this.frameBuffer.J(bytesRead);
        if (!this.outputStarted) {
            // Only the first read after construction, or after e(), passes the start timestamp.
            this.id3Reader.d(this.firstSampleTimestamp, true);
            this.outputStarted = true;
        }
        this.id3Reader.c(this.frameBuffer);
        // Returning 0 asks for further calls.
        return 0;
    }

}
