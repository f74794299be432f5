class Geo:
    def area(self, width: float, height: int):
        return width * height

    def ratio(self, a: float, b: float):
        return a / b

    def label(self, name: str):
        print('label ' + name)
        return name.upper()

    def positive(self, x: float):
        return x > 0

    def flip(self, value: bool):
        return not value

    def scaled(self, points: list, factor: float):
        return [p * factor for p in points]
