# Generator run once for the stand-in server's placeholder media (the output files are kept):
# short 16-bit mono WAV tones/noise that ExoPlayer can play, tiny solid PNGs, placeholder MP4/APK.
import math, random, struct, wave, zlib

def wav(name, freq):
    rate, seconds = 8000, 1
    with wave.open(f"files/audio/{name}", "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        rnd = random.Random(1)
        frames = b"".join(struct.pack("<h", int(6000 * (math.sin(2 * math.pi * freq * i / rate) if freq else rnd.uniform(-1, 1))))
                          for i in range(rate * seconds))
        w.writeframes(frames)

def png(name, rgb, size=16):
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    open(f"files/img/{name}", "wb").write(data)

for name, freq in [("rain.wav", 0), ("waves.wav", 220), ("wind.wav", 330), ("white.wav", 0), ("fire.wav", 440), ("piano.wav", 523)]:
    wav(name, freq)
png("icon.png", (90, 140, 220)); png("cover.png", (40, 60, 110)); png("book.png", (60, 110, 90))
open("files/video/aurora.mp4", "wb").write(b"placeholder video (not playable)\n")
open("files/app/synoren.apk", "wb").write(b"placeholder apk\n")
