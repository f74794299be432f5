/*
 * Stand-in for Jep, which embeds CPython in Java: its native library can't be had here, so this
 * Jep hands the work to one python3 child process (python3 must be on PATH), which keeps one
 * namespace for the Jep's life. What the Python code prints shows on System.out.
 */
package jep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import jep.python.PyCallable;

public class Jep {

    /**
     * Reads requests from stdin: a kind, e to run a statement or g to evaluate an expression, then
     * the length of the code in code points, ':' and the code. Answers on stdout with r and the
     * value, x and Python's message, and o and the text for what the code prints. Values are
     * tagged: N, T, F, i and f (ending in ';'), s (UTF-16 length, ':' and the text), l and d (size,
     * ':' and the elements), c (the str() of any other value).
     */
    private static final String SERVER = """
            import sys
            protocol = sys.stdout
            sys.stdin.reconfigure(newline='')
            def send(text):
                protocol.write(text)
                protocol.flush()
            def encode(value):
                if value is None:
                    return 'N'
                if value is True or value is False:
                    return 'T' if value else 'F'
                if isinstance(value, int):
                    return 'i%d;' % value
                if isinstance(value, float):
                    return 'f%s;' % repr(value).replace('inf', 'Infinity').replace('nan', 'NaN')
                if isinstance(value, str):
                    return 's%d:%s' % (len(value.encode('utf-16-le')) // 2, value)
                if isinstance(value, (list, tuple)):
                    return 'l%d:' % len(value) + ''.join(map(encode, value))
                if isinstance(value, dict):
                    return 'd%d:' % len(value) + ''.join(encode(k) + encode(v) for k, v in value.items())
                return 'c' + encode(str(value))
            class Printed:
                def write(self, text):
                    send('o' + encode(text))
                    return len(text)
                def flush(self):
                    pass
            sys.stdout = Printed()
            namespace = {'__name__': '__main__'}
            while True:
                kind = sys.stdin.read(1)
                if not kind:
                    break
                size = ''
                char = sys.stdin.read(1)
                while char != ':':
                    size += char
                    char = sys.stdin.read(1)
                code = sys.stdin.read(int(size))
                try:
                    send('r' + encode(exec(code, namespace) if kind == 'e' else eval(code, namespace)))
                except BaseException as error:
                    send('x' + encode('%s: %s' % (type(error).__name__, error)))
            """;

    private final Writer requests;

    private final Reader replies;

    public Jep() throws JepException {
        Process python;
        try {
            python = new ProcessBuilder("python3", "-X", "utf8", "-u", "-c", SERVER)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            throw new JepException("python3 can't be started: " + e.getMessage(), e);
        }
        requests = new BufferedWriter(new OutputStreamWriter(python.getOutputStream(), StandardCharsets.UTF_8));
        replies = new BufferedReader(new InputStreamReader(python.getInputStream(), StandardCharsets.UTF_8));
    }

    public void eval(String statement) throws JepException {
        request('e', statement);
    }

    public Object getValue(String expression) throws JepException {
        return request('g', expression);
    }

    private synchronized Object request(char kind, String code) throws JepException {
        try {
            requests.write(kind + Integer.toString(code.codePointCount(0, code.length())) + ":" + code);
            requests.flush();
            while (true) {
                int reply = replies.read();
                if (reply == 'o') {
                    System.out.print(read());
                } else if (reply == 'r') {
                    return read();
                } else if (reply == 'x') {
                    throw new JepException((String) read());
                } else {
                    throw new EOFException("python3 has ended");
                }
            }
        } catch (IOException e) {
            throw new JepException("python3 has ended", e);
        }
    }

    private Object read() throws IOException {
        switch (replies.read()) {
            case 'N':
                return null;
            case 'T':
                return Boolean.TRUE;
            case 'F':
                return Boolean.FALSE;
            case 'i':
                long number = Long.parseLong(until(';'));
                if (number == (int) number) {
                    return (int) number;
                }
                return number;
            case 'f':
                return Double.parseDouble(until(';'));
            case 's':
                char[] text = new char[Integer.parseInt(until(':'))];
                for (int done = 0; done < text.length; ) {
                    int count = replies.read(text, done, text.length - done);
                    if (count < 0) {
                        throw new EOFException("python3 has ended");
                    }
                    done += count;
                }
                return new String(text);
            case 'l':
                ArrayList<Object> list = new ArrayList<>();
                for (int size = Integer.parseInt(until(':')); list.size() < size; ) {
                    list.add(read());
                }
                return list;
            case 'd':
                HashMap<Object, Object> map = new HashMap<>();
                for (int size = Integer.parseInt(until(':')), i = 0; i < size; i++) {
                    map.put(read(), read());
                }
                return map;
            case 'c':
                return new PyCallable((String) read());
            default:
                throw new EOFException("python3 has ended");
        }
    }

    private String until(char end) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int c = replies.read(); c != end; c = replies.read()) {
            if (c < 0) {
                throw new EOFException("python3 has ended");
            }
            text.append((char) c);
        }
        return text.toString();
    }
}
